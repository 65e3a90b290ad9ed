/*
 * Checks ResourceUpdater's sync against a local HTTP server. The server serves names under /res/
 * from the served map and counts each request per name in asked. Each test relaunches the app,
 * points the updater at the server and runs update, which starts the updater and waits for it to
 * stop. The tests cover fetching only listed names that are missing, a newer version.txt replacing
 * the local one, a retried fetch, no network meaning no fetch, and VersionCache refusing a rename
 * out of its folder.
 */
package app.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Map;
import java.util.Set;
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
    private final Map<String, String> served = new ConcurrentHashMap<>();
    private final Map<String, Integer> asked = new ConcurrentHashMap<>();
    private HttpServer server;
    private AppActivity activity;

    @Before
    public void startFileServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/res/", exchange -> {
            // substring(5) drops the leading "/res/", so "/res/a.png" gives "a.png".
            String name = exchange.getRequestURI().getPath().substring(5);
            String body = served.get(name);
            // "fail once" fails its first fetch
            boolean fail = asked.merge(name, 1, Integer::sum) == 1 && "fail once".equals(body);
            // merge counts this request before the test, so the count is 1 only on the first
            // fetch. A failing answer is a 500 with an empty body.
            exchange.sendResponseHeaders(fail ? 500 : 200, 0);
            exchange.getResponseBody().write((fail ? "" : body).getBytes("UTF-8"));
            exchange.close();
        });
        server.start();
        activity = Launch.start();
        // Must come after Launch.start, which replaces the ResourceUpdater instance.
        ResourceUpdater.getInstance().setBaseDir("http://127.0.0.1:" + server.getAddress().getPort() + "/res");
    }

    @After
    public void stopFileServer() {
        server.stop(0);
    }

    private File local(String name) {
        return new File(activity.getFilesDir(), name);
    }

    private void update() throws Exception {
        ResourceUpdater.getInstance().start();
        // isUpdating must already be true when start returns, which shows the work runs in the
        // background. await then runs the main looper until it ends.
        assertTrue(ResourceUpdater.getInstance().isUpdating());
        Launch.await(() -> !ResourceUpdater.getInstance().isUpdating());
    }

    @Test
    public void fetchesTheListedResourcesThatAreMissing() throws Exception {
        // version.txt lists names separated by |. d.plist already exists locally, and b.lua is
        // listed but not served.
        served.put("version.txt", "d.plist|a.png|b.lua|c.csb\n");
        served.put("a.png", "A");
        served.put("c.csb", "C");
        Files.write(local("d.plist").toPath(), "D".getBytes());

        update();

        assertEquals("A", new String(Files.readAllBytes(local("a.png").toPath())));
        assertEquals("C", new String(Files.readAllBytes(local("c.csb").toPath())));
        assertEquals("D", new String(Files.readAllBytes(local("d.plist").toPath())));
        // asked holds every name requested at least once, so this proves neither d.plist nor b.lua
        // was ever requested.
        assertEquals(Set.of("version.txt", "a.png", "c.csb"), asked.keySet());
    }

    @Test
    public void newerListReplacesTheOneInTheFolder() throws Exception {
        // The local list names only a.png, while the served list adds e.png, which must then be
        // fetched.
        Files.write(local("version.txt").toPath(), "a.png".getBytes());
        Files.write(local("a.png").toPath(), "A".getBytes());
        served.put("version.txt", "a.png|e.png");
        served.put("e.png", "E");

        update();

        assertEquals("E", new String(Files.readAllBytes(local("e.png").toPath())));
    }

    @Test
    public void failedFetchIsTriedAgain() throws Exception {
        served.put("version.txt", "a.png");
        served.put("a.png", "fail once");

        update();

        assertTrue(local("a.png").exists());
        // Two requests: the 500, then the retry that succeeded.
        assertEquals(Integer.valueOf(2), asked.get("a.png"));
    }

    @Test
    public void withoutNetworkNothingIsFetched() throws Exception {
        // With no active network info, the platform reports no connection.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);

        ResourceUpdater.getInstance().start();

        assertFalse(ResourceUpdater.getInstance().isUpdating());
        // The pause gives any background fetch time to reach the server before asked is checked.
        Thread.sleep(200);
        assertTrue(asked.isEmpty());
    }

    @Test
    public void nameOutsideTheFolderIsNotRenamedIntoPlace() throws Exception {
        VersionCache cache = VersionCache.getInstance();
        cache.deleteTemp();
        Files.write(new File(cache.getTempPath()).toPath(), "X".getBytes());

        // A name climbing out of the files folder must create nothing beside the folder and must
        // leave the temp file in place.
        cache.renameTempTo("../x.png");

        assertFalse(new File(activity.getFilesDir().getParentFile(), "x.png").exists());
        assertTrue(new File(cache.getTempPath()).exists());
    }
}
