/*
 * Runs ZoneService with a plain file as its saved port and a local HttpServer as its saved server,
 * then sends it the broadcasts the app receives. Creating the service must open the port, start
 * the speaking thread and register the receiver, and destroying it must undo all three. A zone
 * broadcast must become a frame on the port or, with no port saved, a form posted to the server.
 * Writes and posts happen off the test thread, so tests poll with deadlines.
 */
package com.edu.zone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.edu.zone.command.juncheng.JunChengCommandFactory;
import com.edu.zone.receiver.ZoneReceiver;
import com.edu.zone.service.ZoneBinder;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** ZoneService as it runs all day, with a port (a temporary file) and a server on 127.0.0.1 saved. */
@RunWith(RobolectricTestRunner.class)
public class ZoneServiceTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application application = RuntimeEnvironment.getApplication();
    private File port;
    private HttpServer server;
    /**
     * Read by the server's handler thread, so a test's switch to 500 is seen there.
     */
    private volatile int status = 200;
    /**
     * A blocking queue lets a test wait, with a timeout, for a post made from another thread.
     */
    private final BlockingQueue<String> requests = new LinkedBlockingQueue<>();
    private ServiceController<ZoneService> service;

    @Before
    public void setUp() throws Exception {
        port = folder.newFile("ttyS1");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/zone", exchange -> {
            requests.add(URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"), "UTF-8"));
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        server.start();
        // Both are saved before the service is created, because creating it already opens the
        // port.
        PreferencesTool.saveServerUrl(application, "http://127.0.0.1:" + server.getAddress().getPort() + "/zone");
        PreferencesTool.savePort(application, port.getPath());
        // Only create() runs; the first test shows that this alone opens the port, starts the
        // thread and registers the receiver.
        service = Robolectric.buildService(ZoneService.class).create();
    }

    @After
    public void tearDown() {
        service.destroy();
        SerialPortUtils.getInstance().close();
        server.stop(0);
    }

    @Test
    public void serviceOpensThePortAndListensUntilDestroyed() throws Exception {
        assertTrue(SerialPortUtils.getInstance().isInited());
        assertTrue(service.get().getTtsTask().isAlive());
        assertTrue(shadowOf(application).hasReceiverForIntent(new Intent("com.edu.attend.ZONE")));
        assertSame(service.get(), ((ZoneBinder) service.get().onBind(new Intent())).getService());

        Thread ttsTask = service.get().getTtsTask();
        service.destroy();
        ttsTask.join(5000);
        assertFalse(ttsTask.isAlive());
        assertFalse(shadowOf(application).hasReceiverForIntent(new Intent("com.edu.attend.ZONE")));
        // Once destroyed, the service has no receiver registered, so this broadcast must leave the
        // port file empty; the 200 ms sleep gives any stray write time to appear.
        send(zone("吴小红", "小二班"));
        Thread.sleep(200);
        assertEquals(0, port.length());
        service = Robolectric.buildService(ZoneService.class); // destroyed above; tearDown's is never created
    }

    @Test
    public void zoneBroadcastSpeaksOnThePort() throws Exception {
        send(zone("吴小红", "小二班"));
        // The spoken text puts the class before the name, and the intent's channel extra 3 becomes
        // the frame's address.
        assertPortHolds(frame("小二班,吴小红。", 3));
    }

    @Test
    public void blankNamesAreSpokenAsUnknown() throws Exception {
        // A blank name and a null class are each spoken as the unknown placeholder.
        send(zone(" ", null));
        assertPortHolds(frame("未知班级,未知人员。", 3));
    }

    @Test
    public void zoneBroadcastWithNoPortPostsTheRecord() throws Exception {
        // Removing the saved port switches the receiver from speaking to posting; commit() writes
        // at once, before the broadcast.
        application.getSharedPreferences("setting", 0).edit().remove("port").commit();
        send(zone("吴小红", "小二班"));
        // Wrapping the body in & makes each field match whole; channelId=3 would not pass on a
        // body holding channelId=30.
        String form = "&" + requests.poll(10, TimeUnit.SECONDS) + "&";
        for (String field : new String[] {"studentName=吴小红", "className=小二班", "channelId=3", "isRepeat=true"}) {
            assertTrue(form, form.contains("&" + field + "&"));
        }

        status = 500;
        send(zone("吴小红", "小二班"));
        // The request arriving only proves the post was made; the failure shows up later as a log
        // under ZoneReceiver's class name.
        requests.poll(10, TimeUnit.SECONDS);
        long deadline = System.currentTimeMillis() + 10000;
        while (ShadowLog.getLogsForTag(ZoneReceiver.class.getName()).isEmpty()
                && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertTrue(ShadowLog.getLogsForTag(ZoneReceiver.class.getName()).get(0).msg.contains("500"));
    }

    @Test
    public void bootStartsTheService() {
        // Robolectric records a started service without running it, so only the target class is
        // checked.
        send(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Intent started = shadowOf(application).getNextStartedService();
        assertEquals(ZoneService.class.getName(), started.getComponent().getClassName());
    }

    private Intent zone(String studentName, String className) {
        return new Intent("com.edu.attend.ZONE").putExtra("studentName", studentName)
                .putExtra("className", className).putExtra("channel", 3).putExtra("repeat", true);
    }

    private void send(Intent intent) {
        application.sendBroadcast(intent);
        // Idling the main looper delivers the broadcast to receivers before send returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static byte[] frame(String text, int address) throws Exception {
        return new JunChengCommandFactory().createSpeakCommand(text, address).getContent();
    }

    private void assertPortHolds(byte[] frame) throws Exception {
        long deadline = System.currentTimeMillis() + 5000;
        // Polls for up to 5 s; the whole-file comparison then needs exactly one frame, with
        // nothing before or after it.
        while (port.length() < frame.length && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertArrayEquals(frame, Files.readAllBytes(port.toPath()));
    }
}
