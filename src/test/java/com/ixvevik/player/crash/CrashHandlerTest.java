/*
 * Checks that CrashHandler, once installed, handles an uncaught exception by writing a new file
 * under the crash log folder and then exiting with status 1. The file must hold the stack trace
 * and the Build fields. A security manager turns the exit into an exception so the JVM survives,
 * and the test then removes only the files and folders it created.
 */
package com.ixvevik.player.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    /** Keeps the test's JVM alive: the handler's System.exit throws here instead. */
    private static class NoExit extends SecurityManager {
        /**
         * Allowing every other permission keeps the rest of the test working, including the later
         * removal of this manager.
         */
        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkExit(int status) {
            throw new SecurityException("exit " + status);
        }
    }

    @Test
    public void uncaughtExceptionWritesACrashLogWithTraceAndBuildFields() throws Exception {
        File dir = new File("/sdcard/ixvevik/log/crashlog");
        // top becomes the highest ancestor of the crash folder that did not exist beforehand, or
        // null if the folder already existed, so cleanup never removes a folder it did not create.
        File top = dir.exists() ? null : dir;
        while (top != null && !top.getParentFile().exists()) {
            top = top.getParentFile();
        }
        // Lists the file names present before the crash, so that only the new log is read and
        // deleted.
        List<String> before = dir.exists() ? Arrays.asList(dir.list()) : List.of();
        CrashHandler.getInstance().install(RuntimeEnvironment.getApplication());
        System.setSecurityManager(new NoExit());
        try {
            Thread.getDefaultUncaughtExceptionHandler()
                    .uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
            fail("the handler returned without ending the process");
        } catch (SecurityException e) {
            assertEquals("exit 1", e.getMessage());
        } finally {
            System.setSecurityManager(null);
            Thread.setDefaultUncaughtExceptionHandler(null);
        }
        File[] logs = dir.listFiles((d, name) -> !before.contains(name));
        try {
            assertEquals(1, logs.length);
            String text = new String(Files.readAllBytes(logs[0].toPath()));
            assertTrue(text, text.contains("java.lang.IllegalStateException: boom"));
            assertTrue(text, text.contains("MODEL=" + Build.MODEL + "\n"));
        } finally {
            for (File log : logs) {
                log.delete();
            }
            // Deletes folders upward from the crash folder to top, and stops early if a folder
            // cannot be deleted.
            for (File d = dir; top != null && d.delete() && !d.equals(top); d = d.getParentFile()) {
            }
        }
    }
}
