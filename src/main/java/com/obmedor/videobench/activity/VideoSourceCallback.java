/*
 * Handles the parsed video-source list from the server for DownLoadVideoSourceActivity. On success
 * it stores the list version, download location and total size. When the list is non-empty, it
 * clears and refills the VideoSourceDao table by md5. It then builds downloadList from the server
 * names minus those already local, and sends the handler 129, 137 or 118 to pick the next step. An
 * empty list sends no message, and a null response sends 131. The activity's static videoList,
 * downloadList and handler are the shared state written here.
 */
package com.obmedor.videobench.activity;

import com.obmedor.videobench.download.DownloadCallback;
import com.obmedor.videobench.log.BenchLog;
import com.obmedor.videobench.model.ResponseParser;
import com.obmedor.videobench.model.VideoInfo;
import com.obmedor.videobench.model.VideoSourceModel;

import java.util.ArrayList;
import java.util.List;

final class VideoSourceCallback implements DownloadCallback {

	final DownLoadVideoSourceActivity activity;
	
	VideoSourceCallback(DownLoadVideoSourceActivity downLoadVideoSourceActivity) {
		super();
		this.activity = downLoadVideoSourceActivity;
	}

	@Override
	public final void onComplete(ResponseParser response) {
		if (response != null) {
			VideoSourceModel fileResponse = (VideoSourceModel) response;
			// videoList is replaced by the server's list before any of the steps below read it.
			DownLoadVideoSourceActivity.videoList = fileResponse.getVideoInfos();

			String netLocation = fileResponse.getNetLocation();
			long size = fileResponse.getVideoFileSize();
			String fileversion = fileResponse.getListName();
			// A null or empty list name keeps the previously stored videoFileVersion.
			if(fileversion!=null&&!fileversion.equals("")){
				com.obmedor.videobench.tracking.VideoResultStore.saveString(DownLoadVideoSourceActivity.context, "videoFileVersion", fileversion);
			}
			// The size is saved only together with a non-null location; NoSourceOkListener later
			// divides this videoFileSize by 1024 twice to compare it with free space.
			if(netLocation!=null){
				com.obmedor.videobench.tracking.VideoResultStore.saveString(DownLoadVideoSourceActivity.context, "downloadPreAdd", netLocation);
				com.obmedor.videobench.tracking.VideoResultStore.saveLong(DownLoadVideoSourceActivity.context, "videoFileSize", size);
			}

			if(DownLoadVideoSourceActivity.videoList.size()>0){
				// Cleared only for a non-empty list, so an empty reply keeps the existing records.
				new com.obmedor.videobench.database.dao.VideoSourceDao(DownLoadVideoSourceActivity.context).clear();//内容有更新，先清空数据库
			}
			
			BenchLog.info(activity.logTag+"-getVideoSourceFile", "videoSourceListSize="+DownLoadVideoSourceActivity.videoList.size()+"  fileVersion="+fileversion);
			List<String> md5s = new ArrayList<String>();
			for(int i=0;i<DownLoadVideoSourceActivity.videoList.size();i++){
				VideoInfo video = DownLoadVideoSourceActivity.videoList.get(i);
				md5s.add(video.getMd5());
				// Inserts only md5s not found, so after the clear a second entry with the same md5
				// is skipped.
				if(new com.obmedor.videobench.database.dao.VideoSourceDao(DownLoadVideoSourceActivity.context).findByMd5(video.getMd5())==null){//数据库中不存在
					new com.obmedor.videobench.database.dao.VideoSourceDao(DownLoadVideoSourceActivity.context).insert(video);
				}
				BenchLog.debug(activity.logTag+"-getVideoSource-videoSource", "videoMD5="+video.getMd5()+"   videoName="+video.getVideoName()+"  packageStyle="+video.getPackageStyle()+"  videoType="+video.getVideoType()+"  audioType="+video.getAudioType());
			}

			if(DownLoadVideoSourceActivity.videoList.size()>0){
				BenchLog.info(activity.logTag+"-getVideoSourceFile", "获取视频下载地址成功");
				// The server's video count, later compared with downloadList's size to tell
				// whether nothing is local yet.
				com.obmedor.videobench.tracking.VideoResultStore.saveInt(DownLoadVideoSourceActivity.context, "netVideoSize", DownLoadVideoSourceActivity.videoList.size());//网络视频文件的数量
				// The list starts with every server file by name. Local files that pass the
				// containsVideo check are then removed.
				DownLoadVideoSourceActivity.downloadList.clear();//清空下载列表
				for(int i=0;i<DownLoadVideoSourceActivity.videoList.size();i++){
					DownLoadVideoSourceActivity.downloadList.add(DownLoadVideoSourceActivity.videoList.get(i).getVideoName());
				}
				List<VideoInfo> tempLocal = VideoMainActivity.localVideos;
				BenchLog.debug(activity.logTag+"-getVideoSource", "downloadVideoList before Size="+DownLoadVideoSourceActivity.downloadList.size());
				for(int i=0;i<tempLocal.size();i++){					
					// downloadList holds names, so the local md5 is mapped to its stored name
					// first. List.remove(Object) drops only the first match.
					if(DownLoadVideoSourceActivity.containsVideo(tempLocal.get(i).getMd5())){
						// Example: server names A, B and C, with one local file whose md5 maps to
						// B, leave [A, C].
						DownLoadVideoSourceActivity.downloadList.remove(new com.obmedor.videobench.database.dao.VideoSourceDao(DownLoadVideoSourceActivity.context).findByMd5(tempLocal.get(i).getMd5()).getVideoName());//去除本地视频列表的该文件，因为这个文件不需要下载
					}
				}

				BenchLog.debug(activity.logTag+"-getVideoSource", "downloadVideoList Size="+DownLoadVideoSourceActivity.downloadList.size()+"   localFilelist Size="+tempLocal.size());
				// An empty list after removal means every server video is already local, so 118 is
				// sent.
				if(DownLoadVideoSourceActivity.downloadList.size()>0){//有需要下载的视频文件
					// Sends 129 when downloadVersion is "2.1.0" or later by string order, or when
					// nothing is local. Otherwise sends 137.
					if((activity.downloadVersion!=null&&activity.downloadVersion.compareTo("2.1.0")>=0)||
							DownLoadVideoSourceActivity.downloadList.size()==DownLoadVideoSourceActivity.videoList.size()){//全部下载
						// String order compares character by character, so "2.10.0" passes ('0'
						// sorts after '.'), while "10.0" fails because '1' sorts before '2'.
						DownLoadVideoSourceActivity.handler.sendEmptyMessage(129);
					}else{
						DownLoadVideoSourceActivity.handler.sendEmptyMessage(137);
					}
				}else{
					DownLoadVideoSourceActivity.handler.sendEmptyMessage(118);
				}
			}

		} else {
			DownLoadVideoSourceActivity.handler.sendEmptyMessage(131);//获取视频文件列表失败
		}
	}
}
