/*
 * Stores and loads video benchmark results in the VideoResult table. The isSoftTest column splits
 * them into a BenchmarkResult's CPU list (0) and GPU list (1). Each public call gets the database
 * from VideoBenchDbHelper, calls waitForUnlock, does its work and closes the database again. The
 * db field is overwritten by each call and closed at its end, so it holds nothing usable between
 * calls.
 */
package com.obmedor.videobench.database.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.obmedor.videobench.database.VideoBenchDbHelper;
import com.obmedor.videobench.model.BenchmarkResult;
import com.obmedor.videobench.model.VideoInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * VideoBench---有关视频测试成绩信息结果的数据库操作类
 * 
 *
 */
public class VideoResultDao {

	private String tag = VideoResultDao.class.getSimpleName();

	private VideoBenchDbHelper helper = null;

	/**
	 * Valid only inside one public call; it is closed before that call returns.
	 */
	private SQLiteDatabase db;

	public VideoResultDao(Context context) {
		this.helper = new VideoBenchDbHelper(context);
	}

	/**
	 * 获取本地所有测试成绩信息列表
	 * 
	 * @return cpuList和gpuList集合
	 */
	public BenchmarkResult getAllResults() {

		// Returns null when the database is not open. Otherwise it returns a result whose lists
		// are empty if the table has no rows.
		db = helper.getWritableDatabase();

		BenchmarkResult result = null;
		
		List<VideoInfo> cpuList = new ArrayList<>();
		List<VideoInfo> gpuList = new ArrayList<>();
		if (db.isOpen()) {
			VideoBenchDbHelper.waitForUnlock(db);
			
			result = new BenchmarkResult();
			
			Cursor cursor = db.rawQuery("select * from VideoResult", null);

			while (cursor.moveToNext()) {
				int videoId = cursor.getInt(cursor.getColumnIndex("videoId"));
				String videoName = cursor.getString(cursor.getColumnIndex("videoName"));
				String videoType = cursor.getString(cursor.getColumnIndex("videoType"));
				String videoEncodeType = cursor.getString(cursor.getColumnIndex("videoEncodeType"));
				String audioEncodeType = cursor.getString(cursor.getColumnIndex("audioEncodeType"));
				String videoMd5 = cursor.getString(cursor.getColumnIndex("videoMd5"));
				String resolution = cursor.getString(cursor.getColumnIndex("resolution"));
				// Column names differ from the model's accessors: playState holds index,
				// videoModeScore avgScore, videoQualityScore peakScore and play_lostFream
				// lowScore, in the same pairing saveResults writes.
				int index = cursor.getInt(cursor.getColumnIndex("playState"));
				float avgScore = cursor.getFloat(cursor.getColumnIndex("videoModeScore"));
				float peakScore = cursor.getFloat(cursor.getColumnIndex("videoQualityScore"));
				float lowScore = cursor.getFloat(cursor.getColumnIndex("play_lostFream"));

				int softtest = cursor.getInt(cursor.getColumnIndex("isSoftTest"));

				boolean issoft = softtest == 1;

				VideoInfo video = new VideoInfo(videoId, videoName, videoType, videoEncodeType, audioEncodeType, videoMd5, resolution, issoft);
				video.setIndex(index);
				video.setAvgScore(avgScore);
				video.setPeakScore(peakScore);
				video.setLowScore(lowScore);

				if (softtest == 1) {
					video.setSoftTest(true);
				}
				
				// A row whose isSoftTest is neither 0 nor 1 is built but added to neither list, so
				// it is dropped from the result.
				if(softtest == 0){
					cpuList.add(video);
				}else if(softtest == 1){
					gpuList.add(video);
				}
			}
			result.setCpuList(cpuList);
			result.setGpuList(gpuList);
			
			// The cursor is closed before the database it reads from.
			cursor.close();
			Log.d(tag, "Find all VideoSource items!");
			db.close();
		}
		return result;
	}

	/**
	 * 添加测试成绩信息到本地数据库
	 * 
	 * @param result
	 */
	public void saveResults(BenchmarkResult result) {
		// Replaces all stored results. The table is emptied first, then CPU rows are written with
		// isSoftTest 0 and GPU rows with 1. A null list is skipped. All statements run in one
		// transaction, so a failure midway keeps the earlier results.
		db = helper.getWritableDatabase();
		// If the database is not open, nothing is written and no error is raised.
		if (db.isOpen()) {
			VideoBenchDbHelper.waitForUnlock(db);
			
			db.beginTransaction();
			try {
				db.execSQL("delete from VideoResult");
			
				// A null result throws here after the delete has run. The finally then ends the
				// transaction unmarked, so the delete is undone too.
				List<VideoInfo>cpuList = result.getCpuList();
				List<VideoInfo>gpuList = result.getGpuList();
				if(cpuList != null){
					// videoId is the primary key, so the same id appearing twice, or in both lists,
					// makes the insert throw and the transaction roll back.
					for(VideoInfo video : cpuList){
						Log.d("VideoResultDao-addVideoResult", "VideoResultDao-addVideoResult-videoID="
								+ video.getVideoId());
						// videoType is filled from getPackageStyle, videoEncodeType from
						// getVideoStyle and audioEncodeType from getAudioStyle. getAllResults
						// reads these columns back by name.
						db.execSQL("insert into VideoResult(videoId,videoName,videoType,videoEncodeType,audioEncodeType,videoMd5,"
								+ "resolution,playState,videoModeScore,videoQualityScore"
								+ ",play_lostFream,isSoftTest) " + "values(?,?,?,?,?,?,?,?,?,?,?,?)", new Object[] {
								video.getVideoId(), video.getName(), video.getPackageStyle(), video.getVideoStyle(), video.getAudioStyle(), video.getMd5(), video.getResolution(),
								video.getIndex(), video.getAvgScore(), video.getPeakScore(), video.getLowScore(), 0 });
					}
				}	
				if(gpuList != null){
					for(VideoInfo video : gpuList){
						Log.d("VideoResultDao-addVideoResult", "VideoResultDao-addVideoResult-softvideoID="
								+ video.getVideoId());
						db.execSQL("insert into VideoResult(videoId,videoName,videoType,videoEncodeType,audioEncodeType,videoMd5,"
								+ "resolution,playState,videoModeScore,videoQualityScore"
								+ ",play_lostFream,isSoftTest) " + "values(?,?,?,?,?,?,?,?,?,?,?,?)", new Object[] {
								video.getVideoId(), video.getName(), video.getPackageStyle(), video.getVideoStyle(), video.getAudioStyle(), video.getMd5(), video.getResolution(),
								video.getIndex(), video.getAvgScore(), video.getPeakScore(), video.getLowScore(), 1 });
					}
				}		
				// Only this mark makes endTransaction commit; any exception before it skips the
				// mark and everything since beginTransaction is discarded.
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
				// Closed even after a failure, so the next call opens the database again through
				// the helper.
				db.close();
			}
		}
	}

}
