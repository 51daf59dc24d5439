/*
 * Tests the MGLog logger: how it filters file output by level and formats each line, that disabled
 * logging writes no file, and how deleteFilesByDirectory clears a log folder against a file-count
 * limit.
 */
package com.ixvevik.player.MGLogUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MGLogTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Sets the static logger back to enabled, debug level and file output off, so one test's
     * settings do not leak into the next; a fresh temp file supplies the path.
     */
    @After
    public void restoreDefaultLevel() throws Exception {
        MGLog.setLogEnabled(true, MGLogLevel.LOG_DEBUG.getLogLevel(), false, tmp.newFile().getPath());
    }

    @Test
    public void fileGetsMessagesAtOrAboveTheLevelAndSilentWritesNothing() throws Exception {
        // The logs folder does not exist yet, so reading the file below also shows that the logger
        // creates missing parent folders.
        File log = new File(tmp.getRoot(), "logs/player.log");
        MGLog.setLogEnabled(true, MGLogLevel.LOG_INFO.getLogLevel(), true, log.getPath());
        MGLog.d("TAG", "below");
        MGLog.i("TAG", "info");
        MGLog.e("TAG", "error");
        // Debug is below the info threshold and is dropped. Each kept line is the level letter, a
        // slash, the tag, a colon and space, then the message.
        String expected = "I/TAG: info\nE/TAG: error\n";
        assertEquals(expected, new String(Files.readAllBytes(log.toPath())));

        File silent = new File(tmp.getRoot(), "silent.log");
        // With logging off, nothing is added to the earlier file and the new path is never
        // created.
        MGLog.setLogEnabled(false, MGLogLevel.LOG_INFO.getLogLevel(), true, silent.getPath());
        MGLog.e("TAG", "muted");
        assertEquals(expected, new String(Files.readAllBytes(log.toPath())));
        assertFalse(silent.exists());
    }

    @Test
    public void logFolderIsClearedOnlyOnceItHoldsTheLimit() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File full = tmp.newFolder("full");
        File few = tmp.newFolder("few");
        for (int i = 0; i < 3; i++) {
            new File(full, i + ".log").createNewFile();
            new File(few, i + ".log").createNewFile();
        }
        new File(few, "2.log").delete();
        // few holds 2 files, below the limit of 3, and keeps them; full holds exactly 3 and is
        // emptied.
        MGLog.deleteFilesByDirectory(context, few.getPath() + "/", 3);
        MGLog.deleteFilesByDirectory(context, full.getPath() + "/", 3);
        assertEquals(2, few.list().length);
        assertEquals(0, full.list().length);
    }
}
