/*
 * Wraps FileDownloader for SDK downloads. start creates a task for a DownloadInfo, records the
 * task id in SharedPreferences under the md5 of the save path, and starts the task. getStatus and
 * hasTask later look that id up by path, so they only know paths started through this helper. A
 * TaskListener per task forwards progress, pause and completion to the shared callback, which is
 * skipped while null, and task holds the most recently started task.
 */
package com.meltara.speech.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.meltara.speech.voicereadsdk.bean.DownloadInfo;
import com.meltara.speech.voicereadsdk.bean.ReportDependData;

import java.io.File;

/**
 * 文件下载（FileDownloader）：下载到 SDK 目录，按路径记下下载id，进度与完成回调给 callback
 */
public class DownloadHelper {

    public final Context context;
    // 路径md5 -> FileDownloader 下载id
    public final SharedPreferences prefs;
    public Callback callback;
    public ReportDependData reportData;
    // 最近一次开始的下载任务
    public BaseDownloadTask task;

    public interface Callback {
        /**
         * 下载已暂停
         */
        void onPaused();

        /**
         * 下载进度 0-100
         */
        void onProgress(int progress);

        void onComplete(String title, String path);
    }

    public DownloadHelper(Context context) {
        // The application context keeps no activity alive. FileDownloader must be set up before
        // any task is created or queried.
        this.context = context.getApplicationContext();
        FileDownloader.setup(this.context);
        prefs = this.context.getSharedPreferences("xlx_voice_sp_download", Context.MODE_PRIVATE);
    }

    /**
     * SDK 下载目录下的文件路径：name + ext
     */
    public String buildPath(String name, String ext) {
        File dir = new File(context.getFilesDir(), "xlx_voice_download");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // ext carries its own dot: buildPath("game", ".apk") gives
        // .../files/xlx_voice_download/game.apk.
        return new File(dir, name + ext).getAbsolutePath();
    }

    /**
     * 路径对应任务的 FileDownloader 状态：-3 已完成，0 无任务
     */
    public int getStatus(String path) {
        int id = prefs.getInt(FileNameUtil.hash(path), -1);
        // -1 is the default for a path with no recorded id, and it maps to INVALID_STATUS.
        if (id == -1) {
            return FileDownloadStatus.INVALID_STATUS;
        }
        int status = FileDownloader.getImpl().getStatus(id, path);
        // FileDownloader 完成后即删除任务记录，之后只在它的转换标记已读到时才按文件判为完成；
        // 下载中的数据写在临时文件里，目标文件存在即已下载完成
        return status == FileDownloadStatus.INVALID_STATUS && new File(path).exists() ? FileDownloadStatus.completed : status;
    }

    /**
     * 路径对应的任务是否正在下载
     */
    public boolean hasTask(String path) {
        return FileDownloadStatus.isIng(getStatus(path));
    }

    public void start(DownloadInfo info) {
        BaseDownloadTask task = FileDownloader.getImpl().create(info.getUrl())
                .setPath(info.getSavePath())
                .setListener(new TaskListener(info));
        // The id is saved before start, so a status query made while the task runs finds it. A
        // later start for the same path overwrites it.
        prefs.edit().putInt(FileNameUtil.hash(info.getSavePath()), task.getId()).apply();
        this.task = task;
        task.start();
    }

    public class TaskListener extends FileDownloadListener {
        public final DownloadInfo info;

        public TaskListener(DownloadInfo info) {
            this.info = info;
        }

        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        }

        @Override
        protected void started(BaseDownloadTask task) {
            DownloadHelper.this.task = task;
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            if (callback != null && totalBytes > 0) {
                // The long multiply keeps large files from overflowing: 30,000,000 of 60,000,000
                // bytes gives 3,000,000,000 before the division, which is beyond int, and ends as
                // 50. An unknown or zero total sends no progress.
                callback.onProgress((int) (soFarBytes * 100L / totalBytes));
            }
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            if (callback != null) {
                callback.onComplete(info.getTitle(), task.getTargetFilePath());
            }
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            if (callback != null) {
                callback.onPaused();
            }
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            // Errors are only logged; the callback gets no call for them.
            LogUtil.log("download error " + task.getUrl() + " " + e);
        }

        @Override
        protected void warn(BaseDownloadTask task) {
        }
    }
}
