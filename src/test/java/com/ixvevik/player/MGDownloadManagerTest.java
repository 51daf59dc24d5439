/*
 * Tests the downloader against a local HttpServer on a loopback port, serving the same 100000
 * pseudo-random bytes. The server honours "bytes=N-" Range requests, answers 403 for /403, and
 * pauses /slow after 40000 bytes until the test releases a semaphore. Rec listeners record each
 * event sequence as text. Latches wait for the half-way mark and for any final event, each bounded
 * by 10 seconds. Robolectric's shadowed ConnectivityManager reports a connected Wi-Fi network so
 * downloads can start.
 */
package com.ixvevik.player;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.*;

@RunWith(RobolectricTestRunner.class)
public class MGDownloadManagerTest {
    static final byte[] DATA = new byte[100000];
    static final int HALF = 40000;
    /**
     * Starts with no permits, so every /slow handler blocks until the test calls release.
     */
    final Semaphore gate = new Semaphore(0);
    /**
     * A thread-safe list, because handlers add to it from pool threads while the test reads it.
     */
    final List<String> ranges = new CopyOnWriteArrayList<>();
    HttpServer server;
    ExecutorService pool = Executors.newCachedThreadPool();
    ConnectivityManager cm;
    IMGDlManager dl;
    String base;

    /**
     * Only the first progress value is recorded, which keeps each sequence fixed however often
     * progress is reported. Finish, stop, cancel and error each end the sequence and open the done
     * latch.
     */
    static class Rec extends MGDlListener {
        final StringBuffer ev = new StringBuffer();
        final CountDownLatch half = new CountDownLatch(1), done = new CountDownLatch(1);
        String name;
        File file;
        Rec() { super("ad"); }
        public void onPrepare() { ev.append("prepare,"); }
        public void onWaiting() { ev.append("waiting,"); }
        public void onStart(String u, String n, int len) { name = n; ev.append("start" + len + ","); }
        public void onProgress(int p) {
            // ",p" appears only once a progress entry exists; "prepare," starts with p but has no
            // comma before it.
            if (ev.indexOf(",p") < 0) ev.append("p" + p + ",");
            if (p >= HALF) half.countDown();
        }
        public void onFinish(File f) { file = f; end("finish"); }
        public void onStop(int p) { end("stop" + p); }
        public void onCancel() { end("cancel"); }
        public void onError(int s, String e) { end("error" + s); }
        void end(String e) { ev.append(e); done.countDown(); }
        Rec half() throws Exception { assertTrue(half.await(10, TimeUnit.SECONDS)); return this; }
        String done() throws Exception { assertTrue(done.await(10, TimeUnit.SECONDS)); return ev.toString(); }
    }

    @Before
    public void setUp() throws Exception {
        // Seed 1 makes the same bytes on every run, so the downloaded file can be compared byte
        // for byte.
        new Random(1).nextBytes(DATA);
        // Port 0 lets the system pick a free port; base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(pool);
        server.createContext("/", ex -> {
            String r = ex.getRequestHeaders().getFirst("Range");
            if (ex.getRequestURI().getPath().equals("/403")) {
                ex.sendResponseHeaders(403, -1);
                ex.close();
                return;
            }
            ranges.add(String.valueOf(r));
            // All non-digits are stripped from the header, so "bytes=40000-" gives 40000. A
            // request without a Range header starts at 0 and gets 200 instead of 206.
            int from = r == null ? 0 : Integer.parseInt(r.replaceAll("\\D", ""));
            // The declared length is what is left from the start offset, e.g. 60000 for a resume
            // at 40000.
            ex.sendResponseHeaders(r == null ? 200 : 206, DATA.length - from);
            OutputStream o = ex.getResponseBody();
            // Only a fresh request stalls; a resumed /slow request starting at HALF writes its
            // rest at once.
            if (ex.getRequestURI().getPath().equals("/slow") && from == 0) {
                o.write(DATA, 0, HALF);
                o.flush();
                gate.acquireUninterruptibly();
                from = HALF;
            }
            o.write(DATA, from, DATA.length - from);
            ex.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        Context app = RuntimeEnvironment.getApplication();
        cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        dl = MGMediaFactory.getDownloader(app);
    }

    @After
    public void tearDown() {
        // Frees any handler still blocked on the gate, so server.stop and the pool shutdown do not
        // wait on it.
        gate.release(10);
        dl.cancelAll();
        server.stop(0);
        pool.shutdownNow();
    }

    Rec start(String url) {
        Rec r = new Rec();
        dl.startDownload(url, r);
        return r;
    }

    @Test
    public void downloadsIntoTheCacheFolderNamedByUrlMd5() throws Exception {
        String url = base + "/a.mp4";
        Rec r = start(url);
        assertEquals("prepare,start100000,p0,finish", r.done());
        // The MD5 of the URL's bytes, written as 32 lowercase hex digits with leading zeros kept.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(url.getBytes())));
        assertEquals(md5, r.name);
        assertEquals(new File(RuntimeEnvironment.getApplication().getCacheDir(), "mgdownload/" + md5), r.file);
        assertArrayEquals(DATA, Files.readAllBytes(r.file.toPath()));
    }

    @Test
    public void waitsPastTheLimitAndRefusesBadStarts() throws Exception {
        // With one task allowed, a second URL waits without starting. A repeat start of a URL that
        // is still downloading ends at once with error 101.
        dl.setMaxTaskNum(1);
        Rec a = start(base + "/slow").half();
        Rec b = start(base + "/b");
        assertEquals("prepare,waiting,", b.ev.toString());
        assertEquals("error101", start(base + "/slow").done());
        gate.release();
        assertEquals("prepare,start100000,p0,finish", a.done());
        assertEquals("prepare,waiting,start100000,p0,finish", b.done());
        dl.setMaxTaskNum(3);
        // A null URL and a non-HTTP scheme fail with error 2 before prepare; a 403 reply is
        // reported after prepare with its status.
        assertEquals("error2", start(null).done());
        assertEquals("error2", start("ftp://127.0.0.1/x").done());
        assertEquals("prepare,error403", start(base + "/403").done());
        // With no active network, the start fails with error 0 before prepare.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("error0", start(base + "/c").done());
    }

    @Test
    public void stopResumesWithRangeCancelDeletesClearCacheEmpties() throws Exception {
        String url = base + "/slow";
        Rec r = start(url).half();
        // Stopped once progress has reached HALF. The stop is reported with the bytes held, and
        // the partial file is kept for the resume below.
        dl.stopDownload(url);
        gate.release();
        assertEquals("prepare,start100000,p0,stop" + HALF, r.done());
        r = start(url);
        assertEquals("prepare,start100000,p" + HALF + ",finish", r.done());
        // The first request was recorded at index 0, so index 1 is the resume, asking only for the
        // bytes after the first 40000.
        assertEquals("bytes=" + HALF + "-", ranges.get(1));
        assertArrayEquals(DATA, Files.readAllBytes(r.file.toPath()));
        // The query makes a different URL, and therefore a different cache name. Cancelling it
        // deletes its partial file, so only the finished file remains.
        Rec c = start(url + "?c").half();
        dl.cancelDownload(url + "?c");
        gate.release();
        assertEquals("prepare,start100000,p0,cancel", c.done());
        File folder = r.file.getParentFile();
        assertArrayEquals(new String[] {r.name}, folder.list());
        dl.clearCache();
        assertEquals(0, folder.list().length);
    }
}
