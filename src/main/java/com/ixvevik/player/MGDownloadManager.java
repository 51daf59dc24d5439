/*
 * Queues HTTP downloads keyed by URL and runs each on its own thread, at most mMaxTaskNum at once.
 * startDownload validates a request and enqueues a Task, and startWaiting starts queued tasks
 * while the running count allows. Each worker's run ends by lowering mRunning and starting the
 * next task. mTasks, mWaiting and mRunning are shared by callers and workers and are touched only
 * under the manager's lock, while stop and cancel requests reach a running worker through its
 * volatile mState.
 */
package com.ixvevik.player;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixvevik.player.MGLogUtil.MGLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Downloads files over HTTP into a folder, each on its own worker thread; past the running limit
 * a download waits in order. Every task's file is named by the MD5 hex of its URL, and listener
 * callbacks come on the worker thread, or on the caller's for errors found before it starts.
 */
public class MGDownloadManager implements IMGDlManager {

    private static final String TAG = "MGDownloadManager";

    /**
     * Task.mState values: RUN keeps the read loop going, STOP keeps the partial file for a later
     * resume, and CANCEL deletes it.
     */
    private static final int RUN    = 0;
    private static final int STOP   = 1;
    private static final int CANCEL = 2;

    private static MGDownloadManager sInstance;

    private final Context mContext;
    private String mCacheFolder;
    private int mMaxTaskNum = 3;
    /**
     * Counts started workers that have not finished; raised in startWaiting and lowered only after
     * a worker's last callback.
     */
    private int mRunning;
    /* Running and waiting tasks by URL */
    private final Map<String, Task> mTasks = new HashMap<>();
    /**
     * Tasks not yet started, in arrival order; a queued task is in both mWaiting and mTasks until
     * startWaiting polls it.
     */
    private final LinkedList<Task> mWaiting = new LinkedList<>();

    /**
     * One instance per application, so the network check and the cache folder follow it.
     */
    public static synchronized MGDownloadManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        // A different application context replaces the instance, and the new one starts with no
        // tasks and the default folder; downloads of the old one keep running on their threads.
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new MGDownloadManager(app);
        }
        return sInstance;
    }

    private MGDownloadManager(Context context) {
        mContext = context;
        mCacheFolder = new File(context.getCacheDir(), "mgdownload").getPath();
    }

    @Override
    public synchronized void setCacheFolder(String folder) {
        // Only later startDownload calls without a folder use this folder; tasks already made keep
        // their file.
        mCacheFolder = folder;
    }

    @Override
    public synchronized void setMaxTaskNum(int num) {
        mMaxTaskNum = num;
        // Raising the limit starts queued tasks at once; lowering it stops no running task and
        // only holds back new starts until mRunning falls below it.
        startWaiting();
    }

    @Override
    public synchronized void startDownload(String adUrl, MGDlListener listener) {
        startDownload(adUrl, mCacheFolder, listener);
    }

    /**
     * Checks the URL, the network and the folder before the task is queued; a partial file left by
     * stopDownload is resumed.
     */
    @Override
    public synchronized void startDownload(String adUrl, String finalFolder, MGDlListener listener) {
        // Checks run in this order, and each failure calls onError on the caller's thread with the
        // lock held and queues nothing. The repeat check uses the exact URL string, so a URL
        // already in mTasks is refused even when another folder is given.
        if (adUrl == null || !(adUrl.startsWith("http://") || adUrl.startsWith("https://"))) {
            listener.onError(ERROR_INVALID_URL, "invalid url " + adUrl);
            return;
        }
        if (mTasks.containsKey(adUrl)) {
            listener.onError(ERROR_REPEAT_URL, "already downloading " + adUrl);
            return;
        }
        if (!isNetworkConnected()) {
            listener.onError(ERROR_NOT_NETWORK, "no network");
            return;
        }
        File folder = new File(finalFolder);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            listener.onError(ERROR_CREATE_FILE, "cannot create folder " + finalFolder);
            return;
        }
        // The same URL always maps to the same 32-character name, so a partial file that
        // stopDownload kept in this folder becomes the resume offset in download().
        Task task = new Task(adUrl, new File(folder, md5(adUrl)), listener);
        mTasks.put(adUrl, task);
        listener.onPrepare();
        // onWaiting only informs the listener; the task is queued either way and startWaiting
        // decides. Example: with the limit 3 and 3 running, the fourth task gets onWaiting and
        // starts when a worker finishes.
        if (mRunning >= mMaxTaskNum) {
            listener.onWaiting();
        }
        mWaiting.add(task);
        startWaiting();
    }

    @Override
    public void stopDownload(String adUrl) {
        end(adUrl, STOP);
    }

    @Override
    public void cancelDownload(String adUrl) {
        end(adUrl, CANCEL);
    }

    @Override
    public synchronized void clearCache() {
        File[] files = new File(mCacheFolder).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Only plain files at the top of the current cache folder are deleted; subfolders
            // stay.
            if (file.isFile() && !file.delete()) {
                MGLog.w(TAG, "cannot delete " + file);
            }
        }
    }

    @Override
    public synchronized void stopAll() {
        // The keys are copied because end removes entries from mTasks during the loop; the lock is
        // reentrant, so the nested synchronized calls go through.
        for (String url : new ArrayList<>(mTasks.keySet())) {
            stopDownload(url);
        }
    }

    @Override
    public synchronized void cancelAll() {
        for (String url : new ArrayList<>(mTasks.keySet())) {
            cancelDownload(url);
        }
    }

    /**
     * A waiting task ends here at once; a running one is told to end and its worker reports it.
     */
    private synchronized void end(String adUrl, int state) {
        Task task = mTasks.get(adUrl);
        if (task == null) {
            return;
        }
        // remove succeeds only for a task not yet started, so its onStop or onCancel runs here on
        // the caller's thread. A running task only gets its state set; its worker sees it after
        // its next read and reports through run.
        if (mWaiting.remove(task)) {
            mTasks.remove(adUrl);
            task.reportEnd(state);
        } else {
            task.mState = state;
        }
    }

    private synchronized void startWaiting() {
        // Each start is counted before its thread runs, so the loop stops once mRunning reaches
        // the limit. Example: limit 3, 1 running and 4 waiting start two threads and leave two
        // queued.
        while (mRunning < mMaxTaskNum && !mWaiting.isEmpty()) {
            mRunning++;
            new Thread(mWaiting.poll(), TAG).start();
        }
    }

    @SuppressWarnings("deprecation")
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // BigInteger with signum 1 reads the digest as positive, and %032x pads leading zeros,
            // so the name always has 32 hex digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * One download; the worker takes it off the task list before its last callback, so the
     * listener may start the same URL again from there.
     */
    private class Task implements Runnable {
        final String mUrl;
        final File mFile;
        final MGDlListener mListener;
        /**
         * Volatile because end writes it under the manager's lock while the worker reads it in the
         * read loop without that lock.
         */
        volatile int mState = RUN;
        /* Bytes in the file so far */
        int mBytes;
        boolean mDone;
        /* -1 while no error */
        int mError = -1;
        String mMessage;

        Task(String url, File file, MGDlListener listener) {
            mUrl = url;
            mFile = file;
            mListener = listener;
        }

        @Override
        public void run() {
            download();
            // The task leaves mTasks before any callback, so from inside onFinish, onError, onStop
            // or onCancel the same URL passes the repeat check. mRunning still counts this worker
            // then: with the limit 1, a restart from onFinish gets onWaiting and starts from the
            // startWaiting below.
            synchronized (MGDownloadManager.this) {
                mTasks.remove(mUrl);
            }
            // An error is reported over a stop or cancel that came meanwhile; the last branch runs
            // when the read loop ended on a STOP or CANCEL state.
            if (mError >= 0) {
                mListener.onError(mError, mMessage);
            } else if (mDone) {
                mListener.onFinish(mFile);
            } else {
                reportEnd(mState);
            }
            synchronized (MGDownloadManager.this) {
                mRunning--;
                startWaiting();
            }
        }

        private void download() {
            HttpURLConnection conn = null;
            try {
                // The length already on disk is the resume offset. Example: 1000 bytes on disk
                // send the header bytes=1000-.
                mBytes = (int) mFile.length();
                conn = (HttpURLConnection) new URL(mUrl).openConnection();
                if (mBytes > 0) {
                    conn.setRequestProperty("Range", "bytes=" + mBytes + "-");
                }
                int code = conn.getResponseCode();
                if (code == HttpURLConnection.HTTP_OK || code == HttpURLConnection.HTTP_PARTIAL) {
                    // A 200 answer to a Range request is the whole file, so it starts over.
                    if (code == HttpURLConnection.HTTP_OK) {
                        mBytes = 0;
                    }
                    save(conn);
                } else {
                    mMessage = "http " + code + " for " + mUrl;
                    // A 3xx that reaches here is one HttpURLConnection did not follow on its own.
                    if (code / 100 == 3) {
                        mError = ERROR_UNHANDLED_REDIRECT;
                    } else if (code == HttpURLConnection.HTTP_FORBIDDEN) {
                        mError = ERROR_UNHANDLED_FORBIDDEN;
                    } else {
                        mError = ERROR_CANNOT_GET_URL;
                    }
                }
            } catch (IOException e) {
                // Any IOException, from connecting or from reading inside save, ends as
                // ERROR_OPEN_CONNECT.
                mError = ERROR_OPEN_CONNECT;
                mMessage = e.toString();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        private void save(HttpURLConnection conn) throws IOException {
            OutputStream out;
            try {
                // Appends when resuming and truncates otherwise, so a 200 answer overwrites a
                // partial file.
                out = new FileOutputStream(mFile, mBytes > 0);
            } catch (IOException e) {
                mError = ERROR_CREATE_FILE;
                mMessage = e.toString();
                return;
            }
            int length = conn.getContentLength();
            // The total is the offset plus the body length, -1 when the server sends no length.
            // Example: 1000 bytes kept and a 206 with 500 bytes report 1500, then
            // onProgress(1000).
            mListener.onStart(mUrl, mFile.getName(), length < 0 ? -1 : mBytes + length);
            mListener.onProgress(mBytes);
            try (InputStream in = conn.getInputStream(); OutputStream o = out) {
                byte[] buffer = new byte[8192];
                int n;
                // The state is checked after each read, so the chunk read when a stop arrives is
                // dropped unwritten and mBytes still matches the file; end of stream is tested
                // first, so it wins over a late stop.
                while ((n = in.read(buffer)) != -1 && mState == RUN) {
                    o.write(buffer, 0, n);
                    mBytes += n;
                    mListener.onProgress(mBytes);
                    MGLog.v(TAG, mUrl + ": " + mBytes + " bytes, " + mListener.getDlSpeed() + " KB/s");
                }
                mDone = n == -1;
            }
        }

        /* Stop keeps the partial file, cancel deletes it */
        void reportEnd(int state) {
            if (state == STOP) {
                // The length reported is what stays on disk for a later resume.
                mListener.onStop((int) mFile.length());
            } else {
                mFile.delete();
                mListener.onCancel();
            }
        }
    }
}
