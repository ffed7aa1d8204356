package com.tormevex.sdk.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import com.tormevex.sdk.server.SdkServer;

import org.eclipse.jetty.http.HttpHeader;
import org.eclipse.jetty.server.Handler;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Response;
import org.eclipse.jetty.util.Callback;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    private static final int SIZE = 30000;
    /** The middle third of SIZE with 3 threads starts here. */
    private static final String MIDDLE_RANGE = "bytes=10000-19999";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    private final byte[] served = new byte[SIZE];
    private final List<String> ranges = new CopyOnWriteArrayList<>();
    /** How many more middle range requests answer 500. */
    private volatile int middleFailures;
    private final BlockingQueue<Bundle> messages = new LinkedBlockingQueue<>();
    private File root;
    private File saveDir;
    private SdkServer server;
    private String url;

    @Before
    public void startServer() throws Exception {
        new Random(7).nextBytes(served);
        root = tmp.newFolder("served");
        Files.write(new File(root, "file.bin").toPath(), served);
        saveDir = tmp.newFolder("save");
        // Robolectric reports no free space where no stats are registered.
        ShadowStatFs.registerStats(saveDir, 100, 100, 100);
        server = new SdkServer(root.toPath(), new Handler.Wrapper() {
            @Override
            public boolean handle(Request request, Response response, Callback callback) throws Exception {
                String range = request.getHeaders().get(HttpHeader.RANGE);
                if (range != null) {
                    ranges.add(range);
                }
                if (MIDDLE_RANGE.equals(range) && middleFailures > 0) {
                    middleFailures--;
                    // Late enough for the outer segments to be complete.
                    Thread.sleep(100);
                    Response.writeError(request, response, callback, 500);
                    return true;
                }
                return super.handle(request, response, callback);
            }
        });
        url = server.start() + "/file.bin";
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    /** Starts a download and gives its last message: type 3 finished or type 2 failed. */
    private Bundle download(String from) throws Exception {
        DownloadManager manager = new DownloadManager("out.bin", context, from, msg -> messages.add(msg.getData()));
        manager.setSdDir(saveDir.getPath());
        manager.start2("out.bin", "f1");
        return end();
    }

    /** The next message that is not type 1 progress. */
    private Bundle end() throws Exception {
        while (true) {
            Bundle data = messages.poll(30, TimeUnit.SECONDS);
            if (data.getInt("type") != 1) {
                return data;
            }
        }
    }

    /** A task for one file in saveDir, prepared; its messages go to the queue. */
    private DownloadTask prepared(String from, String fileName) {
        DownloadTask task = new DownloadTask(fileName);
        assertEquals(-1, task.prepare(from, saveDir.getPath(), fileName, msg -> messages.add(msg.getData()), 3, context));
        return task;
    }

    private byte[] saved() throws Exception {
        return Files.readAllBytes(new File(saveDir, "out.bin").toPath());
    }

    @Test
    public void freshDownloadFinishesWithServedBytes() throws Exception {
        Bundle end = download(url);
        assertEquals(3, end.getInt("type"));
        assertEquals(saveDir.getPath(), end.getString("path"));
        assertEquals("out.bin", end.getString("filename"));
        assertEquals("f1", end.getString("id"));
        assertArrayEquals(served, saved());
        // Threads that end together report the end once.
        assertNull(messages.poll(300, TimeUnit.MILLISECONDS));
    }

    @Test
    public void failedDownloadResumesWithOnlyTheMissingRange() throws Exception {
        middleFailures = 6;
        assertEquals(2, download(url).getInt("type"));
        Map<Integer, Integer> savedLengths = new HashMap<>();
        for (Integer[] thread : new DownloadDao(context).loadThreadInfos(url).values()) {
            savedLengths.put(thread[0], thread[3]);
        }
        assertEquals(Map.of(0, 10000, 1, 0, 2, 10000), savedLengths);

        ranges.clear();
        assertEquals(3, download(url).getInt("type"));
        assertEquals(List.of(MIDDLE_RANGE), ranges);
        assertArrayEquals(served, saved());
    }

    @Test
    public void tasksPreparedOneAfterAnotherEachFetchTheirOwnUrl() throws Exception {
        byte[] other = new byte[SIZE / 2];
        new Random(8).nextBytes(other);
        Files.write(new File(root, "other.bin").toPath(), other);
        DownloadTask first = prepared(url, "a.bin");
        DownloadTask second = prepared(url.replace("file.bin", "other.bin"), "b.bin");
        first.download();
        second.download();
        assertEquals(3, end().getInt("type"));
        assertEquals(3, end().getInt("type"));
        assertArrayEquals(served, Files.readAllBytes(new File(saveDir, "a.bin").toPath()));
        assertArrayEquals(other, Files.readAllBytes(new File(saveDir, "b.bin").toPath()));
    }

    @Test
    public void chunkThatCannotBeWrittenIsFetchedAgain() throws Exception {
        DownloadTask task = prepared(url, "out.bin");
        Field outFile = DownloadTask.class.getDeclaredField("outFile");
        outFile.setAccessible(true);
        ((RandomAccessFile) outFile.get(task)).close();
        // The first write fails as on a full or removed storage.
        outFile.set(task, new RandomAccessFile(new File(saveDir, "out.bin"), "rw") {
            private boolean failed;

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                if (!failed) {
                    failed = true;
                    throw new IOException("No space left on device");
                }
                super.write(b, off, len);
            }
        });
        task.download();
        assertEquals(3, end().getInt("type"));
        assertArrayEquals(served, saved());
    }

    @Test
    public void missingFileFailsWithStatusCodeAndWritesNothing() throws Exception {
        Bundle end = download(url.replace("file.bin", "missing.bin"));
        assertEquals(2, end.getInt("type"));
        assertEquals(2, end.getInt("idx"));
        assertEquals(0, saveDir.list().length);
    }

    @Test
    public void daoSaveReplacesRowsAndMatchesPathWithSize() {
        DownloadDao dao = new DownloadDao(context);
        Map<Integer, Integer[]> threads = new HashMap<>();
        threads.put(0, new Integer[] {0, 0, 5, 5});
        threads.put(1, new Integer[] {1, 5, 5, 2});
        dao.saveDownloadInfo("a", 2, 10, threads);
        threads.remove(1);
        dao.saveDownloadInfo("a", 1, 10, threads);
        assertEquals(1, dao.loadThreadInfos("a").size());
        assertEquals(1, dao.getThreadCount("a", 10));

        assertTrue(dao.hasRecord("a", 10));
        assertFalse(dao.hasRecord("a", 11));
        assertFalse(dao.hasRecord("b", 10));
        assertEquals(0, dao.getThreadCount("a", 11));
        assertEquals(0, dao.getThreadCount("b", 10));
    }
}
