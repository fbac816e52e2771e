/*
 * Handles the parsed reply to the video source list request. It keeps the list in
 * DownLoadVideoSourceActivity's static fields, saves the version, download prefix and size to
 * preferences, and inserts into the database each video whose MD5 is not yet stored. It then
 * builds the names still to download by removing videos already held locally, and tells the
 * activity's handler the next step with code 129, 137, 118 or 131.
 */
package com.obmedor.videobench.activity;

import java.util.ArrayList;
import java.util.List;

import com.obmedor.videobench.database.dao.VideoSourceDao;
import com.obmedor.videobench.download.DownloadCallback;
import com.obmedor.videobench.log.BenchLog;
import com.obmedor.videobench.model.ResponseParser;
import com.obmedor.videobench.model.VideoInfo;
import com.obmedor.videobench.model.VideoSourceModel;
import com.obmedor.videobench.point.VideoPrefs;

final class VideoSourceLoadCallback implements DownloadCallback {

	final DownLoadVideoSourceActivity activity;
	
	VideoSourceLoadCallback(DownLoadVideoSourceActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onComplete(ResponseParser response) {
		// A null response or an empty list posts 131. Any non-null response is cast to
		// VideoSourceModel.
		if (response != null) {
			VideoSourceModel vsModel = (VideoSourceModel)response;
			DownLoadVideoSourceActivity.videoList = vsModel.getVideoInfos();
			String netLocation = vsModel.getNetLocation();
			long videoFileSize = vsModel.getVideoFileSize();
			String fileVer = vsModel.getListName();
			// A null or empty list name leaves the stored version unchanged.
			if (fileVer != null && !fileVer.equals("")) {
				VideoPrefs.putString(DownLoadVideoSourceActivity.context, "videoFileVersion", fileVer);
			}
			// The file size is saved only together with a non-null location, so both values always
			// come from the same reply.
			if (netLocation != null) {
				VideoPrefs.putString(DownLoadVideoSourceActivity.context, "downloadPreAdd", netLocation);
				VideoPrefs.putLong(DownLoadVideoSourceActivity.context, "videoFileSize", videoFileSize);
			}
			// The table is cleared only when the new list has entries, so an empty reply keeps the
			// old rows.
			if (DownLoadVideoSourceActivity.videoList.size() > 0) {
				VideoSourceDao videoDao = new VideoSourceDao(DownLoadVideoSourceActivity.context);
				videoDao.clear();
			}
			BenchLog.info(activity.logTag + "-getVideoSourceFile","videoSourceListSize="+DownLoadVideoSourceActivity.videoList.size()+
					"  fileVersion="+fileVer);
			List<String> videoMd5List = new ArrayList<String>();
			for (int index = 0; index < DownLoadVideoSourceActivity.videoList.size(); index++) {
				VideoInfo videoSource = DownLoadVideoSourceActivity.videoList.get(index);
				videoMd5List.add(videoSource.getMd5());
				VideoSourceDao videoDao = new VideoSourceDao(DownLoadVideoSourceActivity.context);
				VideoInfo vSource = videoDao.findByMd5(videoSource.getMd5());
				// A video is inserted only when no row with its MD5 exists, so duplicate MD5s
				// within one list are stored once.
				if(vSource == null){
					videoDao = new VideoSourceDao(DownLoadVideoSourceActivity.context);
					videoDao.insert(videoSource);
				}
				BenchLog.debug(activity.logTag + "-getVideoSource-videoSource", 
						"videoMD5=" + videoSource.getMd5()+"   videoName="+videoSource.getName() +
						"  packageStyle="+videoSource.getPackageStyle()+
						"  videoType="+videoSource.getVideoStyle() +
						"  audioType="+videoSource.getAudioStyle());
			}
			// An empty list (a reply that is not the expected XML) falls through to 131.
			if(DownLoadVideoSourceActivity.videoList.size() > 0){
				BenchLog.info(activity.logTag + "-getVideoSourceFile", "获取视频下载地址成功");
				VideoPrefs.putInt(DownLoadVideoSourceActivity.context, "netVideoSize", DownLoadVideoSourceActivity.videoList.size());
				DownLoadVideoSourceActivity.downloadList.clear();
				// downloadList starts with every name in the list, and the loop below removes the
				// names of videos already on the device.
				for (int m = 0; m < DownLoadVideoSourceActivity.videoList.size(); m++) {
					DownLoadVideoSourceActivity.downloadList.add(DownLoadVideoSourceActivity.videoList.get(m).getName());
				}
				
				List<VideoInfo> localFilelist = VideoMainActivity.localVideos;
				BenchLog.debug(activity.logTag + "-getVideoSource", "downloadVideoList before Size="+DownLoadVideoSourceActivity.downloadList.size());
				for (int i = 0; i < localFilelist.size(); i++) {
					// For each local video whose MD5 containsVideo accepts, the name stored for
					// that MD5 is removed. findByMd5 is expected to find the row, because the loop
					// above inserted every listed MD5.
					if (DownLoadVideoSourceActivity.containsVideo(localFilelist.get(i).getMd5())) {
						VideoSourceDao videoDao = new VideoSourceDao(DownLoadVideoSourceActivity.context);
						VideoInfo vSource = videoDao.findByMd5(localFilelist.get(i).getMd5());
						DownLoadVideoSourceActivity.downloadList.remove(vSource.getName());
					}
				}
				BenchLog.debug(activity.logTag + "-getVideoSource", "downloadVideoList Size="+
						DownLoadVideoSourceActivity.downloadList.size()+"   localFilelist Size="+localFilelist.size());
				
				if(DownLoadVideoSourceActivity.downloadList.size() > 0){
					// 129 is sent when downloadVersion is at least "3.0.0" or when no listed video
					// is held locally. Otherwise 137 is sent. compareTo compares the strings
					// character by character, so "3.1.0" passes and "2.9.9" does not.
					if ( (activity.downloadVersion != null && activity.downloadVersion.compareTo("3.0.0") >= 0)||
							(DownLoadVideoSourceActivity.downloadList.size() == DownLoadVideoSourceActivity.videoList.size())) {
						DownLoadVideoSourceActivity.handler.sendEmptyMessage(129);
						return;
					}
					DownLoadVideoSourceActivity.handler.sendEmptyMessage(137);
				}else{
					// 118 is sent when every listed video is already on the device.
					DownLoadVideoSourceActivity.handler.sendEmptyMessage(118);
				}
				return;
			}
		}
		DownLoadVideoSourceActivity.handler.sendEmptyMessage(131);
	}

}
