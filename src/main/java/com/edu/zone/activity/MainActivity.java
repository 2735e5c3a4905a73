/*
 * Settings screen for a serial-port speaker setup. The user picks a serial device path and one of
 * sixteen channels, saves the port once it initializes, and saves a server URL that is then
 * checked with a sample form post. A test button queues a sample student on the bound service's
 * speech task. onCreate builds the channel list, looks up the views and loads saved settings,
 * attaches listeners, then starts and binds ZoneService. Saved values go through PreferencesTool,
 * and serial state lives in the SerialPortUtils singleton.
 */
package com.edu.zone.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import android_serialport_api.SerialPortFinder;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.edu.zone.R;
import com.edu.zone.exception.HttpRequestException;
import com.edu.zone.service.ZoneBinder;
import com.edu.zone.service.ZoneService;
import com.edu.zone.tts.Student;
import com.edu.zone.utils.HttpUtils;
import com.edu.zone.utils.MsgBoxUtils;
import com.edu.zone.utils.PreferencesTool;
import com.edu.zone.utils.SerialPortUtils;
import com.edu.zone.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends AppCompatActivity {
    private static final String TAG = MainActivity.class.getCanonicalName();

    private TextView tvPort, tvChannel;
    private Button btnSave, btnTest, btnServerSave;
    private EditText etServerUrl;

    private ZoneServiceConnection serviceConnection;

    /**
     * Null until ZoneServiceConnection assigns it after binding; the test button reads it.
     */
    private ZoneService zoneService;

    /**
     * Sixteen labels built once in onCreate; a label's list position plus one is the channel
     * number sent with the test student.
     */
    private List<String> channels;

    /**
     * Order matters: channels and the views must exist before initListeners wires handlers that
     * read them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // 构建通道列表
        channels = buildChannels();
        // 绑定组件，初始化配置
        initComponents();
        // 事件监听器
        initListeners();
        // 启动并绑定服务
        initService();
    }

    /**
     * startService keeps the service running on its own, so unbinding in onDestroy does not stop
     * it; bindService with BIND_AUTO_CREATE delivers the binder to ZoneServiceConnection
     * asynchronously.
     */
    private void initService() {
        Intent zoneService = new Intent(this, ZoneService.class);
        this.startService(zoneService);
        serviceConnection = new ZoneServiceConnection();
        bindService(zoneService, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private void initListeners() {
        tvPort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lists the serial device paths found at click time; choosing one only sets the
                // label, and nothing is initialized or saved until Save is pressed.
                SerialPortFinder serialPortFinder = new SerialPortFinder();
                String[] ports = serialPortFinder.getAllDevicesPath();
                new AlertDialog.Builder(MainActivity.this)
                        .setTitle("请选择串口")
                        .setItems(ports, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                tvPort.setText(ports[which]);
                            }
                        })
                        .create()
                        .show();
            }
        });
        tvChannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen label is shown as-is; the test button later maps it back to a number
                // by its position in channels.
                new AlertDialog.Builder(MainActivity.this)
                        .setTitle("请选择端口")
                        .setItems(channels.toArray(new String[] {}), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                tvChannel.setText(channels.get(which));
                            }
                        })
                        .create()
                        .show();
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String port = tvPort.getText().toString();
                // Text not starting with '/' is treated as no port chosen, so only device paths
                // reach init.
                if (StringUtils.isBlank(port) || !port.startsWith("/")) {
                    MsgBoxUtils.toast(MainActivity.this, "请先选择端口");
                    return;
                }
                try {
                    // Init runs before saving, so a port whose init throws is never persisted.
                    SerialPortUtils.getInstance().init(port);
                    PreferencesTool.savePort(MainActivity.this, port);
                    MsgBoxUtils.toast(MainActivity.this, "保存成功");
                } catch (Exception e) {
                    MsgBoxUtils.toast(MainActivity.this, "端口初始化失败");
                }
            }
        });
        btnServerSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String serverUrl = etServerUrl.getText().toString().trim();
                if (StringUtils.isBlank(serverUrl)) {
                    MsgBoxUtils.toast(MainActivity.this, "请填写局域网地址");
                    return;
                }
                // The URL is stored before the test request, so it is kept even when the test
                // fails.
                PreferencesTool.saveServerUrl(MainActivity.this, serverUrl);

                // 测试请求地址
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs off the UI thread because Android forbids network calls on the main
                        // thread; results are toasted back through runOnUiThread. The form carries
                        // fixed sample values.
                        final Map<String, String> params = new HashMap<>();
                        params.put("studentName", "周小明");
                        params.put("className", "小一班");
                        params.put("isRepeat", "false");
                        try {
                            HttpUtils.postForm(serverUrl, null, params);
                            MainActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    MsgBoxUtils.toast(MainActivity.this, "测试成功");
                                }
                            });
                        } catch (final HttpRequestException e) {
                            // The exception's message is appended to the failure toast.
                            MainActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    MsgBoxUtils.toast(MainActivity.this, "测试失败：" + e.getMessage());
                                }
                            });
                        }
                    }
                }).start();
            }
        });
        btnTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String port = tvPort.getText().toString();
                if (StringUtils.isBlank(port) || !port.startsWith("/")) {
                    MsgBoxUtils.toast(MainActivity.this, "请先选择端口");
                    return;
                }
                // Stops speech from being queued before SerialPortUtils has a working port, for
                // example after a failed Save.
                if (!SerialPortUtils.getInstance().isInited()) {
                    MsgBoxUtils.toast(MainActivity.this, "请先初始化端口");
                    return;
                }
                String channel = tvChannel.getText().toString();
                // Channel numbers are one-based: '通道3' sits at index 2 and yields channel 3; text
                // not in the list shows a prompt instead.
                if (channels.contains(channel)) {
                    Student st = buildTestStudent(channels.indexOf(channel) + 1);
                    // Hands the student to the bound service's speech task, so zoneService must
                    // already have been set by ZoneServiceConnection.
                    zoneService.getTtsTask().addSpeak(st);
                } else {
                    MsgBoxUtils.toast(MainActivity.this, "请先选择通道");
                }
            }
        });
    }

    /**
     * Fixed sample student queued by the test button for the given channel.
     */
    private Student buildTestStudent(int channel) {
        Student st = new Student();
        st.setStudentName("吴小红");
        st.setClassName("小二班");
        st.setRepeat(false);
        st.setChannel(channel);
        return st;
    }

    /**
     * Builds labels '通道1' to '通道16'; position i holds number i + 1, which the test button relies
     * on.
     */
    private List<String> buildChannels() {
        List<String> channels = new ArrayList<String>(16);
        for (int i = 0; i < 16; i++) {
            channels.add("通道" + (i + 1));
        }
        return channels;
    }

    private void initComponents() {
        tvPort = findViewById(R.id.tv_port);
        tvChannel = findViewById(R.id.tv_channel);
        btnSave = findViewById(R.id.btn_save);
        btnTest = findViewById(R.id.btn_test);
        etServerUrl = findViewById(R.id.et_server_url);
        btnServerSave = findViewById(R.id.btn_server_save);

        // 加载配置
        String port = PreferencesTool.loadPort(this);
        String serverUrl = PreferencesTool.loadServerUrl(this);
        // Fields are filled only when a saved value is non-blank; otherwise the layout's own text
        // stays.
        if (!StringUtils.isBlank(port)) {
            tvPort.setText(port);
        }
        if (!StringUtils.isBlank(serverUrl)) {
            etServerUrl.setText(serverUrl);
        }
        // Init is attempted with the loaded port even when it is blank; any exception is only
        // logged so the screen still opens, and the test button's isInited check then blocks
        // speech.
        try {
            SerialPortUtils.getInstance().init(port);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the bindService call from initService; the started service keeps running after
        // this.
        unbindService(serviceConnection);
    }

    /**
     * Receives the binder from ZoneService and stores its service in the outer zoneService field.
     */
    private class ZoneServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast requires ZoneService to hand back a ZoneBinder when bound.
            zoneService = ((ZoneBinder) service).getService();
        }

        /**
         * Nothing is cleared here, so zoneService keeps its last reference after a disconnect.
         */
        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    }
}
