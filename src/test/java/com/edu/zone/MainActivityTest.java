/*
 * Drives the settings screen through clicks and dialogs: choosing a port and a channel, saving the
 * port, saving and test-posting the server address, and sending a sample frame to the speaker.
 * Each test gets a fresh temporary device file and a local HttpServer that records every request.
 * Both are saved to preferences before ZoneService and the launcher activity start, so the screen
 * opens already filled in. Results are read from toasts, saved preferences, the port file's bytes
 * and the recorded requests.
 */
package com.edu.zone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import android_serialport_api.SerialPortFinder;

import androidx.appcompat.app.AlertDialog;

import com.edu.zone.command.juncheng.JunChengCommandFactory;
import com.edu.zone.service.ZoneService;
import com.edu.zone.utils.PreferencesTool;
import com.edu.zone.utils.SerialPortUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The settings screen, opened as the launcher opens it, with a port (a temporary file) and a
 * server (on 127.0.0.1) saved.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File port;
    private HttpServer server;
    private String serverUrl;
    /**
     * Written by the test thread and read by the server's handler thread, hence volatile.
     */
    private volatile int status = 200;
    /**
     * Each entry reads "method content-type decoded-body", so tests can match Chinese form values
     * as plain text.
     */
    private final List<String> requests = new ArrayList<>();
    private ServiceController<ZoneService> service;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        port = folder.newFile("ttyS1");
        // Port 0 lets the system pick a free port, which is read back below to build serverUrl; a
        // backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/zone", exchange -> {
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Content-Type")
                    + " " + URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"), "UTF-8"));
            // A response length of -1 sends the headers with no body.
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        server.start();
        serverUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/zone";
        // Saved before the service and activity start, because the screen shows these values as
        // soon as it opens.
        PreferencesTool.savePort(RuntimeEnvironment.getApplication(), port.getPath());
        PreferencesTool.saveServerUrl(RuntimeEnvironment.getApplication(), serverUrl);
        // The service comes first, so its binder is registered before the activity binds.
        service = Launcher.startService();
        activity = Launcher.startLauncherActivity();
    }

    @After
    public void tearDown() {
        service.destroy();
        // The port is reached through the static getInstance(), so it is closed here to keep one
        // test's open port from carrying into the next.
        SerialPortUtils.getInstance().close();
        server.stop(0);
    }

    @Test
    public void screenShowsSavedPortAndServer() {
        assertEquals(port.getPath(), text(R.id.tv_port));
        assertEquals(serverUrl, text(R.id.et_server_url));
    }

    @Test
    public void portDialogListsTheFinderDevices() {
        // The finder reads the host's /proc/tty/drivers, so the list may be empty; the choice
        // below runs only when at least one device exists.
        String[] devices = new SerialPortFinder().getAllDevicesPath();
        click(R.id.tv_port);
        AlertDialog dialog = latestDialog();
        assertEquals("请选择串口", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText());
        assertArrayEquals(devices, items(dialog).toArray());
        if (devices.length > 0) {
            choose(dialog, devices.length - 1);
            assertEquals(devices[devices.length - 1], text(R.id.tv_port));
        }
    }

    @Test
    public void channelDialogListsSixteenChannels() {
        click(R.id.tv_channel);
        AlertDialog dialog = latestDialog();
        List<String> items = items(dialog);
        // Labels are 1-based: item 0 is 通道1 and item 15 is 通道16, so choosing index 2 shows 通道3.
        assertEquals(16, items.size());
        assertEquals("通道1", items.get(0));
        assertEquals("通道16", items.get(15));
        choose(dialog, 2);
        assertEquals("通道3", text(R.id.tv_channel));
    }

    @Test
    public void savePortOpensAndSavesOnlyAnExistingDevice() throws Exception {
        // A blank field and the bare name ttyS1 both count as no port chosen and give the same
        // toast.
        for (String notChosen : new String[] {" ", "ttyS1"}) {
            setText(R.id.tv_port, notChosen);
            click(R.id.btn_save);
            assertEquals("请先选择端口", lastToast());
        }
        // A path that does not exist cannot be opened, so the save fails. The port is also left
        // uninitialized, and the path saved earlier stays in preferences.
        setText(R.id.tv_port, new File(folder.getRoot(), "missing").getPath());
        click(R.id.btn_save);
        assertEquals("端口初始化失败", lastToast());
        assertFalse(SerialPortUtils.getInstance().isInited());
        assertEquals(port.getPath(), PreferencesTool.loadPort(activity));

        File other = folder.newFile("ttyS2");
        setText(R.id.tv_port, other.getPath());
        click(R.id.btn_save);
        assertEquals("保存成功", lastToast());
        assertTrue(SerialPortUtils.getInstance().isInited());
        assertEquals(other.getPath(), PreferencesTool.loadPort(activity));
    }

    @Test
    public void saveServerPostsTheSampleRecord() throws Exception {
        setText(R.id.et_server_url, " ");
        click(R.id.btn_server_save);
        assertEquals("请填写局域网地址", lastToast());

        // The query string is kept; the address is saved exactly as typed.
        setText(R.id.et_server_url, serverUrl + "?a=1");
        // The server test runs off the main thread and posts its toast back, so a plain click and
        // idle would read the toast too early.
        String toast = clickAndAwaitToast(R.id.btn_server_save);
        assertEquals(serverUrl + "?a=1", PreferencesTool.loadServerUrl(activity));
        assertEquals("测试成功", toast);
        assertEquals(1, requests.size());
        String request = requests.get(0);
        // Only the prefix is checked, because HttpUtils appends "; charset=UTF-8".
        assertTrue(request, request.startsWith("POST application/x-www-form-urlencoded"));
        // The body was URL-decoded when recorded, so the sample's Chinese values match as written.
        for (String param : new String[] {"studentName=周小明", "className=小一班", "isRepeat=false"}) {
            assertTrue(request, request.contains(param));
        }
    }

    @Test
    public void failingServerTestToastsTheErrorAndKeepsTheUrl() throws Exception {
        // A 500 makes HttpUtils throw with the status in its message, and the toast carries that
        // message after 测试失败：.
        status = 500;
        String toast = clickAndAwaitToast(R.id.btn_server_save);
        assertTrue(toast, toast.startsWith("测试失败：") && toast.contains("500"));

        // With the server stopped the connection fails, and the toast must still carry some error
        // text after the prefix; the saved address survives both failures.
        server.stop(0);
        toast = clickAndAwaitToast(R.id.btn_server_save);
        assertTrue(toast, toast.startsWith("测试失败：") && toast.length() > "测试失败：".length());
        assertEquals(serverUrl, PreferencesTool.loadServerUrl(activity));
    }

    @Test
    public void testSpeakerWritesTheSampleFrameToThePort() throws Exception {
        String saved = text(R.id.tv_port);
        setText(R.id.tv_port, "");
        click(R.id.btn_test);
        assertEquals("请先选择端口", lastToast());

        setText(R.id.tv_port, saved);
        click(R.id.btn_test);
        assertEquals("请先选择通道", lastToast());

        click(R.id.tv_channel);
        // Index 2 is channel 3, which the expected frame below uses as its address.
        choose(latestDialog(), 2);
        click(R.id.btn_test);
        byte[] frame = new JunChengCommandFactory().createSpeakCommand("小二班,吴小红。", 3).getContent();
        // The write may land after the click returns, so the file is polled for up to 5 s until it
        // holds as many bytes as the frame.
        long deadline = System.currentTimeMillis() + 5000;
        while (port.length() < frame.length && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        // setUp created the file empty, so comparing the whole file means exactly one frame was
        // written.
        assertArrayEquals(frame, Files.readAllBytes(port.toPath()));

        // Saving a missing path leaves the port uninitialized, so the next test press is refused.
        setText(R.id.tv_port, new File(folder.getRoot(), "missing").getPath());
        click(R.id.btn_save);
        click(R.id.btn_test);
        assertEquals("请先初始化端口", lastToast());
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void setText(int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Idling the main looper runs whatever the click posted, such as showing a dialog or a
        // toast.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static List<String> items(AlertDialog dialog) {
        ListView list = dialog.getListView();
        List<String> items = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            items.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        return items;
    }

    private static void choose(AlertDialog dialog, int which) {
        ListView list = dialog.getListView();
        list.performItemClick(list.getAdapter().getView(which, null, list), which, which);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Clicks, then waits for the toast that the server test's thread posts to the main looper. */
    private String clickAndAwaitToast(int id) throws InterruptedException {
        // Counting toasts, rather than reading the latest text, tells a new toast from one that an
        // earlier step left behind.
        int shown = ShadowToast.shownToastCount();
        activity.findViewById(id).performClick();
        long deadline = System.currentTimeMillis() + 15000;
        // Polls every 20 ms, idling the looper each time so the posted toast can show. After 15 s
        // it gives up and returns whatever toast is latest.
        while (ShadowToast.shownToastCount() == shown && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return lastToast();
    }
}
