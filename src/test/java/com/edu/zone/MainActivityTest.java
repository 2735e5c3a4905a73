package com.edu.zone;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.edu.zone.service.ZoneService;
import com.edu.zone.utils.PreferencesTool;
import com.edu.zone.utils.SerialPortUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File port;
    private String serverUrl = "http://127.0.0.1:1/zone";
    private ServiceController<ZoneService> service;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        port = folder.newFile("ttyS1");
        PreferencesTool.savePort(RuntimeEnvironment.getApplication(), port.getPath());
        PreferencesTool.saveServerUrl(RuntimeEnvironment.getApplication(), serverUrl);
        service = Launcher.startService();
        activity = Launcher.startLauncherActivity();
    }

    @After
    public void tearDown() {
        service.destroy();
        SerialPortUtils.getInstance().close();
    }

    @Test
    public void screenShowsSavedPortAndServer() {
        assertEquals(port.getPath(), text(R.id.tv_port));
        assertEquals(serverUrl, text(R.id.et_server_url));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
