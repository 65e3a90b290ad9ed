package app.pay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.sun.net.httpserver.HttpServer;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.Launch;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResourceUpdaterTest {
    /** what the file server serves, by name */
    private final Map<String, String> served = new ConcurrentHashMap<>();
    /** how often each name was asked for */
    private final Map<String, Integer> asked = new ConcurrentHashMap<>();
    private HttpServer server;
    private AppActivity activity;

    @Before
    public void startFileServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/res/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring("/res/".length());
            int times = asked.merge(name, 1, Integer::sum);
            String body = served.get(name);
            // a name served as "fail once" fails its first fetch
            boolean fail = body == null || body.equals("fail once") && times == 1;
            byte[] bytes = (fail ? "no" : body).getBytes("UTF-8");
            exchange.sendResponseHeaders(fail ? 500 : 200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        activity = Launch.start();
        ResourceUpdater.getInstance().setBaseDir("http://127.0.0.1:" + server.getAddress().getPort() + "/res");
    }

    @After
    public void stopFileServer() {
        server.stop(0);
    }

    private String local(String name) throws Exception {
        return new String(Files.readAllBytes(new File(activity.getFilesDir(), name).toPath()), "UTF-8");
    }

    @Test
    public void fetchesTheListedResourcesThatAreMissing() throws Exception {
        served.put("version.txt", "d.plist|a.png|b.lua|c.csb\n");
        served.put("a.png", "A");
        served.put("b.lua", "B");
        served.put("c.csb", "C");
        served.put("d.plist", "new D");
        Files.write(new File(activity.getFilesDir(), "d.plist").toPath(), "old D".getBytes("UTF-8"));

        ResourceUpdater.getInstance().start();
        assertTrue(ResourceUpdater.getInstance().isUpdating());
        Launch.await(() -> !ResourceUpdater.getInstance().isUpdating());

        assertEquals("A", local("a.png"));
        assertEquals("C", local("c.csb"));
        assertEquals("old D", local("d.plist"));
        assertFalse(asked.containsKey("b.lua"));
        assertFalse(asked.containsKey("d.plist"));
    }

    @Test
    public void failedFetchIsTriedAgain() throws Exception {
        served.put("version.txt", "a.png");
        served.put("a.png", "fail once");

        ResourceUpdater.getInstance().start();
        Launch.await(() -> !ResourceUpdater.getInstance().isUpdating());

        assertEquals("fail once", local("a.png"));
        assertEquals(Integer.valueOf(2), asked.get("a.png"));
    }

    @Test
    public void withoutNetworkNothingIsFetched() throws Exception {
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);

        ResourceUpdater.getInstance().start();

        assertFalse(ResourceUpdater.getInstance().isUpdating());
        Thread.sleep(200);
        assertTrue(asked.isEmpty());
    }

    @Test
    public void nameOutsideTheFolderIsNotRenamedIntoPlace() throws Exception {
        VersionCache cache = VersionCache.getInstance();
        cache.deleteTemp();
        Files.write(new File(cache.getTempPath()).toPath(), "X".getBytes("UTF-8"));
        cache.renameTempTo("../x.png");

        assertFalse(new File(activity.getFilesDir().getParentFile(), "x.png").exists());
        assertArrayEquals("X".getBytes("UTF-8"), Files.readAllBytes(new File(cache.getTempPath()).toPath()));
    }
}
