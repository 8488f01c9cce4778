/*
 * Runs file downloads on a three-thread pool, keyed by destination path, writing into a path +
 * ".download" temp file that is renamed only on success so a stopped download can resume with an
 * HTTP Range request. start builds a Task, stores it in the tasks map, and either completes at
 * once when the file already exists or queues it; pause and cancel only set volatile flags that
 * the worker loop checks after each buffer. Each Task shares one live BaseDownloadInfo with
 * callers and posts its events to listeners on the main thread. A new Task for a path whose old
 * worker is still running waits on that worker's latch before touching the temp file.
 */
package com.jalnoren.utils.downloadutils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.jalnoren.bean.BaseDownloadInfo;
import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 下载管理：线程池下载，按文件路径区分任务；断点续传（未完成的数据在 文件路径.download），进度、暂停、取消。
 * 回调在主线程。
 */
public class DownloadManager {

    private static final String TAG = "DownloadManager";
    private static final String TEMP_SUFFIX = ".download";
    private static final long PROGRESS_INTERVAL_MS = 200;
    private static final DownloadManager INSTANCE = new DownloadManager();

    /**
     * At most three transfers run at once; later tasks queue inside the executor, and a task
     * waiting on a predecessor holds a pool thread while it waits.
     */
    private final ExecutorService pool = Executors.newFixedThreadPool(3);
    /**
     * Concurrent map because callers and worker threads both read it; a finished or failed task
     * stays here until cancel removes it or a new start replaces it.
     */
    private final Map<String, Task> tasks = new ConcurrentHashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static DownloadManager get() {
        return INSTANCE;
    }

    /**
     * 文件路径：dir 下的 fileName，未给 fileName 时用 url 的文件名；suffix 不为空且文件名不以它结尾时加上
     */
    public static String getFilePath(String url, String suffix, String fileName, String dir) {
        // With fileName "game" and suffix ".apk" the result is dir/game.apk, while "game.apk" is
        // kept unchanged.
        String name = TextUtils.isEmpty(fileName) ? StringUtil.getFileName(url) : fileName;
        if (!TextUtils.isEmpty(suffix) && !name.endsWith(suffix)) {
            name += suffix;
        }
        return new File(dir, name).getPath();
    }

    /**
     * 开始下载。文件已存在且不要求重新下载时直接完成；同一文件正在下载时只加上回调。
     *
     * @param restart 删除已下载的数据，从头下载
     */
    public BaseDownloadInfo start(String url, String filePath, boolean restart, com.jalnoren.listeners.DownloadListener listener) {
        Task task = tasks.get(filePath);
        // A running, unpaused task for the same path is reused unless restart is set: the new
        // listener joins it, the same info object is returned and no second worker is started.
        if (task != null && task.active() && !task.paused && !restart) {
            task.listen(listener);
            return task.info;
        }
        // A task still running, including one asked to pause that has not yet left its loop,
        // becomes the predecessor the new worker waits for.
        Task previous = task != null && task.active() ? task : null;
        if (task != null) {
            // The canceled flag makes the old worker stop at its next buffer and silences its
            // failures; its listeners are not moved to the new task.
            task.canceled = true;
        }
        File file = new File(filePath);
        // Deleting both files makes download() see a temp length of 0, so no Range header is sent
        // and the transfer starts from byte 0.
        if (restart) {
            file.delete();
            new File(filePath + TEMP_SUFFIX).delete();
        }
        task = new Task(url, filePath);
        task.previous = previous;
        task.listen(listener);
        tasks.put(filePath, task);
        // An existing final file counts as finished: its length becomes both progress and total
        // and COMPLETED is posted without any network access.
        if (file.isFile()) {
            task.info.update(file.length(), file.length(), BaseDownloadInfo.STATE_COMPLETED);
            task.post(Event.COMPLETED);
        } else {
            LogUtil.i(TAG, "download " + url + " -> " + filePath);
            pool.execute(task);
        }
        // The returned object is live; the worker keeps updating it, so callers can poll it for
        // progress.
        return task.info;
    }

    /**
     * 登记一个暂停中的任务，之后 start 时接着下载
     */
    public BaseDownloadInfo addPaused(String url, String filePath) {
        // Registers a task without starting work: progress is the temp file's current length (0
        // when absent) and total unknown (-1). Because a paused task is not active, a later start
        // queues a fresh worker that resumes from that temp file.
        Task task = new Task(url, filePath);
        File temp = new File(filePath + TEMP_SUFFIX);
        task.info.update(temp.length(), -1, BaseDownloadInfo.STATE_PAUSED);
        tasks.put(filePath, task);
        return task.info;
    }

    /**
     * 媒体资源的下载信息：保存到 dir 下的 fileName，未给 fileName 时用 url 的文件名
     */
    public DownloadInfo getDownloadInfo(String url, String fileName, String md5, String dir) {
        // Only builds the holder; nothing is fetched until it is handed to
        // dlMediaResourceWithPool.
        return new DownloadInfo(url, getFilePath(url, null, fileName, dir));
    }

    /**
     * 在线程池里下载媒体资源，完成或失败时回调（主线程）
     */
    public void dlMediaResourceWithPool(final DownloadInfo info, final DownloadListener listener) {
        // Goes through start without restart, so an existing file completes immediately and a
        // running download of the same path is shared; only the final outcome is copied into the
        // DownloadInfo and reported.
        start(info.getUrl(), info.getFilePath(), false, new com.jalnoren.listeners.DownloadListener() {
            @Override
            public void onStart(BaseDownloadInfo downloadInfo) {
            }

            @Override
            public void onDownloading(BaseDownloadInfo downloadInfo) {
            }

            @Override
            public void onPause(BaseDownloadInfo downloadInfo) {
            }

            @Override
            public void onCompleted(BaseDownloadInfo downloadInfo) {
                // errorCode 0 with a null message marks success.
                info.update(BaseDownloadInfo.STATE_COMPLETED, 0, null);
                listener.doDownload(info);
            }

            @Override
            public void onFailed(BaseDownloadInfo downloadInfo, int errorCode, String errorMsg) {
                info.update(BaseDownloadInfo.STATE_FAILED, errorCode, errorMsg);
                listener.doDownload(info);
            }
        });
    }

    /** 媒体资源下载的回调 */
    public interface DownloadListener {
        void doDownload(DownloadInfo info);
    }

    public void pauseByFilePath(String filePath) {
        Task task = tasks.get(filePath);
        // Only flags a running task; the worker notices at the next buffer, sets STATE_PAUSED and
        // posts PAUSE, so the state changes asynchronously.
        if (task != null && task.active()) {
            task.paused = true;
        }
    }

    public void pauseByUrl(String url) {
        Task task = findByUrl(url);
        if (task != null) {
            pauseByFilePath(task.info.getFilePath());
        }
    }

    /**
     * 取消任务；deleteFile 时删除已下载的数据和文件
     */
    public void cancelByFilePath(String filePath, boolean deleteFile) {
        // Removing the entry first means the info getters return null at once and a later start
        // builds a new task; the worker stops at its next buffer and posts no pause, completion or
        // failure.
        Task task = tasks.remove(filePath);
        if (task != null) {
            task.canceled = true;
            task.info.update(task.info.getSoFarBytes(), task.info.getTotalBytes(), BaseDownloadInfo.STATE_CANCELED);
        }
        // Files are deleted even when no task is registered, so partial data can be cleared by
        // path alone.
        if (deleteFile) {
            new File(filePath + TEMP_SUFFIX).delete();
            new File(filePath).delete();
        }
    }

    public void cancelByUrl(String url, boolean deleteFile) {
        Task task = findByUrl(url);
        if (task != null) {
            cancelByFilePath(task.info.getFilePath(), deleteFile);
        }
    }

    public BaseDownloadInfo getDownloadInfoByFilePath(String filePath) {
        Task task = tasks.get(filePath);
        return task == null ? null : task.info;
    }

    public BaseDownloadInfo getDownloadInfoByUrl(String url) {
        Task task = findByUrl(url);
        return task == null ? null : task.info;
    }

    /**
     * Linear scan returning the first match; with several tasks on one URL, which one wins depends
     * on the map's unspecified iteration order.
     */
    private Task findByUrl(String url) {
        for (Task task : tasks.values()) {
            if (TextUtils.equals(task.info.getUrl(), url)) {
                return task;
            }
        }
        return null;
    }

    private enum Event {START, DOWNLOADING, PAUSE, COMPLETED, FAILED}

    /**
     * One download attempt for one path: its info is shared with callers, listeners may be added
     * while it runs, and the two volatile flags are the only way other threads steer the worker.
     */
    private class Task implements Runnable {

        final BaseDownloadInfo info;
        /**
         * Copy-on-write so a listener can be added from a caller thread while the main thread
         * iterates the list in post.
         */
        final List<com.jalnoren.listeners.DownloadListener> listeners = new CopyOnWriteArrayList<>();
        volatile boolean paused;
        volatile boolean canceled;
        /** 同一文件上还在停下的任务：它停下后才接着下载 */
        Task previous;
        /**
         * Counted down once run() exits on any path, releasing a successor task that waits on it.
         */
        final CountDownLatch stopped = new CountDownLatch(1);

        Task(String url, String filePath) {
            info = new BaseDownloadInfo(url, filePath);
        }

        /**
         * Only waiting or downloading count as active; paused, completed, failed and canceled
         * tasks are replaced by the next start.
         */
        boolean active() {
            int state = info.getDownloadState();
            return state == BaseDownloadInfo.STATE_WAITING || state == BaseDownloadInfo.STATE_DOWNLOADING;
        }

        void listen(com.jalnoren.listeners.DownloadListener listener) {
            if (listener != null) {
                listeners.add(listener);
            }
        }

        @Override
        public void run() {
            try {
                // Waits until the previous worker for this path has stopped, so only one worker
                // writes the temp file at a time.
                if (previous != null) {
                    previous.stopped.await();
                }
                download();
            } catch (InterruptedException e) {
                // An interrupt while waiting is reported as failure code -1.
                fail(-1, e.toString());
            } finally {
                stopped.countDown();
            }
        }

        private void download() {
            File file = new File(info.getFilePath());
            File temp = new File(info.getFilePath() + TEMP_SUFFIX);
            HttpURLConnection connection = null;
            try {
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                // The temp file size is the resume offset; 20000 bytes already saved sends "Range:
                // bytes=20000-".
                long done = temp.length();
                connection = (HttpURLConnection) new URL(info.getUrl()).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(30000);
                if (done > 0) {
                    connection.setRequestProperty("Range", "bytes=" + done + "-");
                }
                int code = connection.getResponseCode();
                // Anything other than 200 or 206 fails with the HTTP status as errorCode, such as
                // 404, and leaves the temp file untouched.
                if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                    fail(code, "HTTP " + code + " " + connection.getResponseMessage());
                    return;
                }
                // A 206 means the server honoured the range, so bytes are appended; a 200 carries
                // the whole body, so the offset resets to 0 and the temp file is overwritten.
                boolean append = code == HttpURLConnection.HTTP_PARTIAL;
                if (!append) {
                    done = 0;
                }
                long length = connection.getContentLengthLong();
                // Total adds the bytes already held to the body length: resuming at 20000 with a
                // 45536-byte body gives 65536, and an unknown length (-1) keeps total at -1.
                long total = length < 0 ? -1 : done + length;
                info.update(done, total, BaseDownloadInfo.STATE_DOWNLOADING);
                post(Event.START);
                long lastReport = 0;
                try (InputStream in = connection.getInputStream();
                     OutputStream out = new FileOutputStream(temp, append)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        // Progress is recorded before the flag check so a pause accounts for every
                        // byte already written to the temp file.
                        info.update(done, total, BaseDownloadInfo.STATE_DOWNLOADING);
                        // Flags are checked after each buffer of up to 8192 bytes, so a pause or
                        // cancel takes effect within one read.
                        if (paused || canceled) {
                            break;
                        }
                        long now = System.currentTimeMillis();
                        // Progress events are throttled to one per 200 ms; since lastReport starts
                        // at 0, the first buffer always reports.
                        if (now - lastReport >= PROGRESS_INTERVAL_MS) {
                            lastReport = now;
                            post(Event.DOWNLOADING);
                        }
                    }
                }
                // A canceled worker returns without any event and leaves the temp file as it is.
                if (canceled) {
                    return;
                }
                if (paused) {
                    info.update(done, total, BaseDownloadInfo.STATE_PAUSED);
                    post(Event.PAUSE);
                    return;
                }
                // With a known total, a stream that ends early fails with -1 and keeps the temp
                // file for a later resume; with an unknown total, any end of stream counts as
                // complete.
                if (total >= 0 && done != total) {
                    fail(-1, "incomplete: " + done + " of " + total + " bytes");
                    return;
                }
                // Renaming only after a full transfer means the final path exists only for
                // finished downloads, which start's existence check relies on.
                if (!temp.renameTo(file)) {
                    fail(-1, "cannot move to " + file);
                    return;
                }
                info.update(done, done, BaseDownloadInfo.STATE_COMPLETED);
                post(Event.COMPLETED);
            } catch (IOException e) {
                fail(-1, e.toString());
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        private void fail(int code, String message) {
            // Failures of canceled tasks are dropped; otherwise code and message are stored in
            // info before FAILED is posted.
            if (canceled) {
                return;
            }
            LogUtil.e(TAG, "download failed " + info.getUrl() + ": " + message);
            info.fail(code, message);
            post(Event.FAILED);
        }

        void post(final Event event) {
            // Listeners run later on the main thread and read info as it is then, so progress may
            // have moved past the moment of posting.
            main.post(() -> {
                for (com.jalnoren.listeners.DownloadListener listener : listeners) {
                    switch (event) {
                        case START:
                            listener.onStart(info);
                            break;
                        case DOWNLOADING:
                            listener.onDownloading(info);
                            break;
                        case PAUSE:
                            listener.onPause(info);
                            break;
                        case COMPLETED:
                            listener.onCompleted(info);
                            break;
                        case FAILED:
                            listener.onFailed(info, info.getErrorCode(), info.getErrorMessage());
                            break;
                    }
                }
            });
        }
    }
}
