/*
 * Tests that a failed save through VideoResultDao leaves the rows of the earlier save in place. A
 * save that breaks the videoId primary key raises SQLException, and getAllResults still returns
 * the first save's videos. The result helper builds one CPU-played and one GPU-played VideoInfo,
 * which differ only in id and the last constructor flag.
 */
package com.obmedor.videobench.database.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.Context;
import android.database.SQLException;

import com.obmedor.videobench.database.VideoBenchDbHelper;
import com.obmedor.videobench.model.BenchmarkResult;
import com.obmedor.videobench.model.VideoInfo;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VideoResultDaoTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/** One video played by the CPU and one by the GPU. */
	private static BenchmarkResult result(int cpuId, int gpuId) {
		BenchmarkResult result = new BenchmarkResult();
		result.setCpuList(Arrays.asList(new VideoInfo(cpuId, "video" + cpuId, "MP4", "H.264", "AAC", "md5", "1080p", false)));
		result.setGpuList(Arrays.asList(new VideoInfo(gpuId, "video" + gpuId, "MP4", "H.264", "AAC", "md5", "1080p", true)));
		return result;
	}

	@Test
	public void aFailedSaveKeepsTheEarlierResults() {
		// The table as the DAO writes it; videoId is its key.
		new VideoBenchDbHelper(context).getWritableDatabase().execSQL("CREATE TABLE VideoResult (videoId LONG,videoName VARCHAR,"
				+ "videoType VARCHAR,videoEncodeType VARCHAR,audioEncodeType VARCHAR,videoMd5 VARCHAR,resolution VARCHAR,playState INTEGER,"
				+ "videoModeScore FLOAT,videoQualityScore FLOAT,play_lostFream FLOAT,isSoftTest INTEGER, PRIMARY KEY ( videoId ))");
		VideoResultDao dao = new VideoResultDao(context);
		dao.saveResults(result(1, 2));
		try {
			// result(3, 3) puts id 3 in both lists, so the second insert within this one save hits
			// the primary key.
			dao.saveResults(result(3, 3));
			fail("the same videoId in both lists is refused");
		} catch (SQLException expected) {
		}
		BenchmarkResult kept = dao.getAllResults();
		// Each list must still hold the first save's video, not video3.
		assertEquals("video1", kept.getCpuList().get(0).getVideoName());
		assertEquals("video2", kept.getGpuList().get(0).getVideoName());
	}
}
