package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import main.StartRun;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w533dp-h320dp-land-xhdpi")
public class HttpClientTest {
    LocalServer server;

    @Before
    public void startGame() throws Exception {
        StartRun.start();
        StartRun.frames(60);
        server = new LocalServer();
        DataReader.applySetting((byte) 2);
        HttpClient.reset();
    }

    @After
    public void stop() {
        server.http.stop(0);
        StandInServer.stop();
        // as a new process has them: a later test's login would find the channel's validation queued for the stopped server
        LoginController.channelValidated = false;
        HttpClient.reset();
    }

    /** Runs the queue until n requests have reached the server, then for a while longer for their replies. */
    void process(int n) throws InterruptedException {
        for (int i = 0; i < 275 && (server.paths.size() < n || i < 25); i++) {
            HttpClient.processQueue();
            Thread.sleep(20);
        }
    }

    // a login (type 0) that times out is sent again to the next passport URL; a reply whose first field is
    // negative shows its second field as the error; the URL that answered is kept in record 1 of its store
    @Test
    public void aTimedOutLoginFallsOverToTheNextPassportWhichIsRemembered() throws Exception {
        String a = server.url("/a/"), b = server.url("/b/");
        ServerConfig.setStartArgs(new String[] {a, b});
        HttpClient.setPendingIndex(0);
        server.reply("/b/", "-5`密码错误".getBytes("UTF-8"));
        HttpClient.enqueue(0, "common/area/list.action?u=1");
        process(1);
        HttpClient.lastSendTime -= HttpClient.TIMEOUT_MS;
        process(2);
        assertEquals(Arrays.asList("/a/common/area/list.action?u=1", "/b/common/area/list.action?u=1"), server.paths);
        assertEquals("密码错误", TipDialog.tipText);
        ServerConfig.setHost(a);
        ScriptResourceManager.loadPassportUrl();
        assertEquals(b, ServerConfig.getHost());
    }

    // the base URL goes by type: 91 resource, 92 update, 110 and up the platform URL that the type-19 reply sets
    @Test
    public void eachRequestTypeGoesToItsServer() throws Exception {
        ServerConfig.setStartArgs(new String[] {server.url("/pass/")});
        ServerConfig.setResourceUrl(server.url("/res/"));
        ServerConfig.setUpdateUrl(server.url("/upd/"));
        HttpClient.enqueue(91, "resource/list.action");
        HttpClient.enqueue(92, "update.action");
        process(2);
        HttpClient.reset();
        server.reply("/pass/", server.url("/plat").getBytes("UTF-8"));
        // as when the channel is to be validated
        LoginController.channelValidated = true;
        HttpClient.enqueue(19, "system/setting/pearl-url.action");
        process(4);
        assertTrue(server.paths.toString(), server.paths.containsAll(Arrays.asList("/res/resource/list.action",
                "/upd/update.action", "/pass/system/setting/pearl-url.action")));
        assertTrue(server.paths.toString(), server.paths.get(3).startsWith("/plat/data/channel/validate.action"));
    }
}
