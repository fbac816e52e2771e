/*
 * Walks the video folder on a background thread and hashes each readable file. On the UI thread,
 * it matches the hashes against the saved video records to build the activity's play list. The
 * walk adds entries to the activity's pendingCount, while each published file raises currentIndex.
 * When the two meet, the progress dialog is closed; if an unzip was requested and the list holds
 * exactly netVideoSize items, message 108 starts the test and the archive is removed. The handler
 * clears the list and resets currentIndex before calling execute.
 */
package com.obmedor.videobench.activity;

import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.obmedor.videobench.database.dao.VideoSourceDao;
import com.obmedor.videobench.download.VideoDownloader;
import com.obmedor.videobench.model.AppConfig;
import com.obmedor.videobench.model.VideoInfo;
import com.obmedor.videobench.model.VideoItem;
import com.obmedor.videobench.tracking.AppUtils;
import com.obmedor.videobench.tracking.FileHashUtils;

import java.io.File;
import java.io.IOException;

//视频文件扫描任务
final class VideoFileScanTask extends AsyncTask<Object, Object, Object> {
    /**
     * Sum of the hash times in milliseconds, logged when the scan ends.
     */
    long totalTime;
    /**
     * Scratch fields for the play item, database record and file of the update being handled; each
     * update overwrites them.
     */
    VideoItem videoItem;
    VideoInfo videoFileRecord;
    /**
     * Each hash time, followed by two spaces, is appended here and logged together with totalTime.
     */
    String timeLog;
    File file;

    final VideoMainActivity activity;

    VideoFileScanTask(VideoMainActivity activity) {
        this.activity = activity;
    }

    /**
     * Adds the directory's entries to pendingCount, less each subdirectory, whose own entries are
     * added when it is walked recursively. Each readable file is hashed here and published.
     */
    private void scanDirectory(File dir) {
        boolean scanned = true;
        // A missing path, a non-directory, a failed listing or an empty directory all post 139 to
        // close the dialog and set scanned false.
        if (dir != null && dir.exists() && dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files != null) {
                // Entries are counted before descent. For example, a folder with three files and
                // one subfolder of two adds 4, takes back 1 for the subfolder, then adds 2, for a
                // pending total of 5.
                this.activity.pendingCount += files.length;
                Log.d(this.activity.logTag + "-getAllVideoFile-Size", "videoFileSize all= not null" + this.activity.pendingCount);
                if (files.length != 0) {
                    for (File child : dir.listFiles()) {
                        if (child.isDirectory()) {
                            this.activity.pendingCount--;
                            scanDirectory(child);
                        } else if ((child.exists()) && (child.canRead())) {
                            try {
                                // Pauses 100 ms between files, pacing the updates that run on the UI
                                // thread.
                                Thread.sleep(100L);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // Hashed here, off the UI thread; the time taken goes along for the log.
                            long startTime = System.currentTimeMillis();
                            // On an IOException the hash stays null and is still published, so the
                            // file is counted even though it cannot be matched.
                            String md5 = null;
                            try {
                                md5 = FileHashUtils.getFileMd5(child); // 获取文件MD5
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // The values go as file, hash and elapsed milliseconds;
                            // onProgressUpdate casts them by position, so the order must stay.
                            publishProgress(child, md5, System.currentTimeMillis() - startTime);
                        }
                    }
                } else {
                    this.activity.handler.sendEmptyMessage(139);
                    scanned = false;
                }
            } else {
                this.activity.handler.sendEmptyMessage(139);
                scanned = false;
            }
        } else {
            this.activity.handler.sendEmptyMessage(139);
            scanned = false;
        }
        // The recursion reaches this branch for an empty or unlistable subfolder as well as for
        // the top folder. When no archive exists at the zip location either, the downloader is
        // reset; an existing archive is left in place.
        if (!scanned) {
            Log.d(this.activity.logTag + "-getAllVideoFile-Size", "videoFileSize all= is null or fileSize=0");
            String zipDir = null;
            // Uses the same location rule as the unzip thread: the external zip folder with a
            // card, otherwise the app's files folder.
            if (AppUtils.isSdCardAvailable()) {
                zipDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + AppConfig.zipDir;
            } else {
                zipDir = "/data/data/" + AppUtils.getPackageName(this.activity.context) + "/files";
            }
            if (!new File(zipDir, "VideoBench.zip").exists()) {
                new VideoDownloader(this.activity.context).resetDownload();
            }
        }
    }

    /**
     * Does a linear search of the saved records for one with this hash; a null record list gives
     * false. The caller passes only non-null hashes.
     */
    private boolean containsMd5(String fileMD5) {
        if (this.activity.savedVideoRecords != null) {
            for (int i = 0; i < this.activity.savedVideoRecords.size(); i++) {
                if (fileMD5.equals(this.activity.savedVideoRecords.get(i).getMd5())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Resets pendingCount before the walk, so counts from an earlier scan do not carry over. It
     * returns nothing and there is no onPostExecute, so the end of the scan is detected only by
     * the counters in onProgressUpdate.
     */
    @Override
    protected final Object doInBackground(Object... params) {
        Log.d(this.activity.logTag + "-VideoFileTask-doInBackground", "isCanUseSdCard=" + AppUtils.isSdCardAvailable());
        String videoDir = null;
        // Scans the folder the unzip thread extracts into, chosen by the same card check.
        if (AppUtils.isSdCardAvailable()) {
            videoDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + AppConfig.benchDir;
        } else {
            videoDir = "/data/data/" + AppUtils.getPackageName(this.activity.context) + "/files";
        }
        this.activity.pendingCount = 0;
        scanDirectory(new File(videoDir));
        return null;
    }

    // 逐个处理扫描到的视频文件
    @Override
    protected final void onProgressUpdate(Object... values) {
        this.file = (File) values[0]; // 获取视频文件
        String md5 = (String) values[1];
        long hashTime = (Long) values[2];
        Log.d(this.activity.logTag + "-onProgressUpdate-getFileMD5", "fileMD5=" + md5 + "  time:" + hashTime + "ms   fileName=" + this.file.getName());
        this.totalTime = (this.totalTime + hashTime);
        this.timeLog = (this.timeLog + String.valueOf(hashTime) + "  ");
        // Every hashed file is recorded in the static local video list, whether or not it matches
        // a saved record.
        if (md5 != null) {
            VideoMainActivity.hasLocalVideo = true;
            VideoMainActivity.localVideos.add(new VideoInfo(md5, this.file.getName()));
            // A match rebuilds the play item from the database record found by hash, with the path
            // taken from the scanned file.
            if (containsMd5(md5)) {
                this.videoFileRecord = new VideoSourceDao(this.activity.context).findByMd5(md5);
                this.videoItem = new VideoItem();
                this.videoItem.setVideoId(this.videoFileRecord.getVideoId());
                this.videoItem.setEncodeType(this.videoFileRecord.getEncodeType());
                this.videoItem.setVideoType(this.videoFileRecord.getVideoType());
                this.videoItem.setPath(this.file.getAbsolutePath());
                this.videoItem.setVideoParam(this.videoFileRecord.getVideoParam());
                this.videoItem.setAudioType(this.videoFileRecord.getAudioType());
                this.videoItem.setResolution(this.videoFileRecord.getResolution());
                // Items are added only while the list is below netVideoSize. With netVideoSize 3
                // and four matching files, only the first three found are kept.
                if (this.activity.myVideoList.size() < this.activity.netVideoSize) {
                    this.activity.myVideoList.add(this.videoItem);
                    Log.d(this.activity.logTag + "-onProgressUpdate", "onProgressUpdatefileName=" + this.file.getName() + "  videoID=" + this.videoItem.getVideoId() + "    path=" + this.file.getAbsolutePath() + "   videoType=" + this.videoItem.getVideoType() + "  videoEncodeType=" + this.videoItem.getEncodeType() + "   audioType=" + this.videoItem.getAudioType() + "  resolution=" + this.videoFileRecord.getResolution());
                    this.activity.adapter.notifyDataSetChanged(); // 刷新adapter
                }
            }
        }
        // Raised once per published file, whether it was hashed or not.
        this.activity.currentIndex++; // 处理数增加1
        Log.d(this.activity.logTag + "-getAllVideoFile-Size", "videoFileSize hasGet=" + this.activity.currentIndex + "   allSize=" + this.activity.pendingCount);
        if (this.activity.currentIndex == this.activity.pendingCount) { // 已扫描总数达到文件总数
            Log.d(this.activity.logTag + "--onProgressUpdate-getMD5", "totalTime=" + this.totalTime + "   tTime=" + this.timeLog);
            this.activity.handler.sendEmptyMessage(139); // 文件扫描结束
        }
        // Message 108 follows the 139 above only when an unzip started this scan and the list is
        // full, for example 3 items with netVideoSize 3; with 2 of 3, only the dialog closes.
        if ((this.activity.currentIndex == this.activity.pendingCount) && (this.activity.unzipRequested) && (this.activity.myVideoList.size() > 0) && (this.activity.myVideoList.size() == this.activity.netVideoSize)) { // 扫描完成 & 本地视频大于0 & 本地视频正好等于网络视频(全下载才进行下一步)
            this.activity.handler.sendEmptyMessage(108);
            String zipDir = null;
            if (AppUtils.isSdCardAvailable()) {
                zipDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + AppConfig.zipDir;
            } else {
                zipDir = "/data/data/" + AppUtils.getPackageName(this.activity.context) + "/files";
            }
            File zipFile = new File(zipDir, "VideoBench.zip");
            Log.d(this.activity.logTag + "--getVideoFile", "getfileOK  zipFile.exists()=" + zipFile.exists());
            // The archive is removed only on external storage, and File.delete removes the zip
            // folder only if it is empty by then.
            if ((zipFile.exists()) && (AppUtils.isSdCardAvailable())) {
                zipFile.delete();
                new File(zipDir).delete();
            }
        }
    }
}
