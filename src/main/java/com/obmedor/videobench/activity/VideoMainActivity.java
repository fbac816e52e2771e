/*
 * Main benchmark screen. onCreate wires the views to their listeners and restores the stored
 * network video count and saved video records. It then starts VideoFileScanTask and DataInitThread
 * behind a progress dialog. It also records display metrics and GLES 2 support into DeviceInfo
 * through a hidden 1 x 1 GLSurfaceView, and, when online, starts a version check and startup
 * reporting. onResume reloads the stored score and, if a finished download is flagged, finishes it
 * and signals the handler to continue. Package-private fields and the static localVideos list are
 * shared with the listeners, tasks and threads built with this activity, and with
 * VideoSourceCallback.
 */
package com.obmedor.videobench.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obmedor.Utility.JNILIB;
import com.obmedor.videobench.R;
import com.obmedor.videobench.download.DownloadLoader;
import com.obmedor.videobench.download.VideoDownloader;
import com.obmedor.videobench.model.UpdateChecker;
import com.obmedor.videobench.model.VersionModel;
import com.obmedor.videobench.model.VideoInfo;
import com.obmedor.videobench.model.VideoItem;
import com.obmedor.videobench.tracking.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VideoMainActivity extends Activity {

	String logTag = VideoMainActivity.class.getSimpleName();
	
	private RelativeLayout bottomMainLayout;
	private RelativeLayout scoreLayout;
	
	Context context;

	private GLSurfaceView glView;
	
	private LinearLayout backgroundLayout;
	
	ProgressDialog progressDialog;

	private Button displayTestButton;

	Button screenTestButton;
	
	com.obmedor.videobench.adapter.VideoListAdapter adapter;
	/**
	 * The same instance is handed to VideoListAdapter in onCreate, and this class clears and sorts
	 * it in place.
	 */
	List<VideoItem> myVideoList = new ArrayList<VideoItem>();

	private boolean hasTested;
	private float totalScore;
	
	int pendingCount;
	/**
	 * Reset to 0 before the scan in onCreate and again after a finished download in onResume.
	 */
	int currentIndex;
	
	RelativeLayout videoTestLayout;
	LinearLayout scoreLevelLayout;
	
	TextView deviceInfoText;
	private TextView titleText;
	
	TextView scoreLevelText;

	TextView scoreText;
	
	TextView scoreNoteText;
	TextView testMoviePlayText;
	
	/**
	 * Set to true in onResume once a finished download is picked up.
	 */
	boolean unzipRequested = false;

	boolean hasDownloadResource;

	static boolean hasLocalVideo;

	
	/**
	 * 上次得分
	 */
	com.obmedor.videobench.model.VideoScore lastScore;


	/**
	 * 本次得分
	 */
	com.obmedor.videobench.model.VideoScore videoResult;

	/**
	 * Server video count stored under netVideoSize; read in onCreate and read again after a
	 * finished download.
	 */
	int netVideoSize;

	String downloadUrl;

	private TextView rankingText;
	
	boolean needRefresh;

	int unzipRetryCount = 0;
	
	/**
	 * Static, so it is shared across instances; onCreate sets it back to false.
	 */
	public static boolean isTestRunning;

	/**
	 * Shows at most one progress dialog. If one is already on screen, the new note is dropped
	 * rather than replacing its text. A dialog that is null or no longer showing is replaced by a
	 * new cancelable, indeterminate one.
	 */
	final void showProgressDialog(String note) {
		if (progressDialog == null || !progressDialog.isShowing()) {
			progressDialog = ProgressDialog.show(context, "", note, true);
			progressDialog.setCancelable(true);
		}
	}

	/**
	 * Sorts myVideoList in place using VideoInfoComparator.
	 */
	static void sortVideoList(VideoMainActivity activity) {
		Collections.sort(activity.myVideoList, new VideoInfoComparator(activity));
	}

	/**
	 * Starts the score of the test about to run afresh; the caller then hands it the video list.
	 */
	void prepareVideoResult() {
		videoResult = new com.obmedor.videobench.model.VideoScore();
	}

	void showUpdateDialog() {
		new UpdateChecker(this, downloadUrl).showUpdateDialog(context);
	}

	/**
	 * Resets the back-press flag, so the next BACK press shows the toast again instead of exiting.
	 */
	void clearExitPending() {
		exitPending = false;
	}

	/**
	 * Shows the unzip note first, then starts UnzipThread with this activity.
	 */
	void unzipVideoSource() {
		showProgressDialog(context.getString(R.string.upzip_ing_note));
		new UnzipThread(this).start();
	}

	 @Override
	 public void onConfigurationChanged(Configuration newConfig) {
		  super.onConfigurationChanged(newConfig);
	 }

	/**
	 * Built during field initialisation, so it already exists when onCreate wires up the helpers
	 * that receive this activity.
	 */
	public Handler handler = new VideoMainHandler(this);
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		this.context = this;
		Log.d(logTag+"-onCreate", logTag+"   onCreate 方法被执行");

		scoreText = (TextView) findViewById(R.id.main_scoreTV);
		testMoviePlayText = (TextView) findViewById(R.id.test_movieplayBT);
		deviceInfoText = (TextView) findViewById(R.id.device_infoIV);
		displayTestButton = (Button) findViewById(R.id.displaytestTV);
		screenTestButton = (Button) findViewById(R.id.screentestTV);
		scoreNoteText = (TextView) findViewById(R.id.main_score_noteTV);
		videoTestLayout = (RelativeLayout) findViewById(R.id.videotestRL);
		bottomMainLayout = (RelativeLayout) findViewById(R.id.bottom_mainRL);
		scoreLayout = (RelativeLayout) findViewById(R.id.bottom_scroeRL);
		backgroundLayout = (LinearLayout) findViewById(R.id.bg_mainLL);
		scoreLevelText = (TextView) findViewById(R.id.score_level_mainTV);
		titleText = (TextView) findViewById(R.id.main_titleTV);
		rankingText = (TextView) findViewById(R.id.rankingTV);
		scoreLevelLayout = (LinearLayout) findViewById(R.id.score_levelLL);
		
		scoreLevelLayout.setOnFocusChangeListener(new ScoreFocusListener(this));
		videoTestLayout.setOnFocusChangeListener(new TestStartFocusListener(this));
		videoTestLayout.setOnClickListener(new VideoTestClickListener(this));
		scoreLevelLayout.setOnClickListener(new TestDetailClickListener(this));
		deviceInfoText.setOnClickListener(new DeviceInfoClickListener(this));
		displayTestButton.setOnClickListener(new DisplayLaunchClickListener(this));
		screenTestButton.setOnClickListener(new ScreenTestClickListener(this));
		rankingText.setOnClickListener(new RankingClickListener(this));

		// localVideos is static and outlives this instance, so it is emptied here and entries from
		// an earlier instance do not remain.
		localVideos.clear();
		adapter = new com.obmedor.videobench.adapter.VideoListAdapter(context, myVideoList);
		
		netVideoSize = com.obmedor.videobench.tracking.VideoResultStore.getInt(context, "netVideoSize");
		videoResult = new com.obmedor.videobench.model.VideoScore();
		savedVideoRecords = new com.obmedor.videobench.database.dao.VideoSourceDao(context).findAll();
		// hasNewTest starts false at each launch; onResume reads it to decide whether to reload
		// lastScore.
		com.obmedor.videobench.tracking.VideoResultStore.saveBoolean(context, "hasNewTest", false);
		
		isTestRunning = false;
		Log.d(logTag, "开始加载本地视频  initData");

		myVideoList.clear();
		// Opened before the scan task starts; showProgressDialog ignores the call if a dialog is
		// already up.
		showProgressDialog(context.getString(R.string.initdata_note));

		currentIndex = 0;
		new VideoFileScanTask(this).execute();

		//初始化屏幕
		try{
			// Called before the metrics and GLES flag below are set.
			com.obmedor.videobench.device.DeviceInfo.reset();
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);		
			// Below API 17 the metrics are stored directly here. From 17 on,
			// NetUtils.saveDisplayMetrics handles them.
			if(android.os.Build.VERSION.SDK_INT<android.os.Build.VERSION_CODES.JELLY_BEAN_MR1){
				com.obmedor.videobench.device.DeviceInfo.setDensityDpi(dm.densityDpi+"");
				com.obmedor.videobench.device.DeviceInfo.setYdpi(dm.ydpi + "");
				com.obmedor.videobench.device.DeviceInfo.setResolution(dm.widthPixels + " x " + dm.heightPixels);
				com.obmedor.videobench.device.DeviceInfo.setWidth(dm.widthPixels);
				com.obmedor.videobench.device.DeviceInfo.setHeight(dm.heightPixels);
			}
			else{	
				com.obmedor.videobench.download.NetUtils.saveDisplayMetrics(dm, this);
			}
			
	        glView = new GLSurfaceView(this);
	        
	        final ActivityManager activityManager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);        
	        final ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
	        // reqGlEsVersion holds the major version in the high 16 bits and the minor in the low
	        // 16, so 0x20000 is 2.0, and a device reporting 0x30000 (3.0) also passes.
	        final boolean supportsEs2 = configurationInfo.reqGlEsVersion >= 0x20000;		    
		    if (supportsEs2) {
		        // Request an OpenGL ES 2.0 compatible context.
		    	glView.setEGLContextClientVersion(2);		   
		        com.obmedor.videobench.device.DeviceInfo.setSupportsGles2(true);
		    }else{
		    	com.obmedor.videobench.device.DeviceInfo.setSupportsGles2(false);   
		    }
	        
	        glView.setRenderer(new com.obmedor.videobench.device.InfoRenderer());
	        
	        glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
	        // At 1 x 1 pixel and unfocusable, the view gets a GL context for InfoRenderer without
	        // showing anything or taking focus from the buttons.
	        glView.setLayoutParams(new ViewGroup.LayoutParams(1,1));//设置为1像素
	        glView.setFocusable(false);
	        backgroundLayout.addView(glView);
		}catch(Exception e){
			// A failure in metrics or GL setup is only printed; onCreate still goes on to start
			// DataInitThread and the network steps.
			e.printStackTrace();
		}
		

		new DataInitThread(this).start();

		// The version check, StartupHelper.init and JNILIB.reportDailyStart all run only when a network is
		// available at creation.
		if(com.obmedor.videobench.download.NetUtils.isNetworkConnected(context)){
			//检查版本更新
			if (com.obmedor.videobench.download.NetUtils.isNetworkConnected(context)) {
				// Runs on its own after start(); VersionCheckCallback is built with this activity
				// to receive the result.
				DownloadLoader http = new DownloadLoader(this,"https://update.example/newversion/update_videobench.xml", new VersionModel(), null, 2);
				http.setCallback(new VersionCheckCallback(this));
				http.start();
			}
			com.obmedor.videobench.startup.StartupHelper.init(context);
			JNILIB.reportDailyStart(getApplicationContext());
		}

		Log.d("android.os.Build.VERSION.SDK_INT", "android.os.Build.VERSION.SDK_INT="+android.os.Build.VERSION.SDK_INT);
	}

	/**
	 * Stored video records from VideoSourceDao.findAll; loaded in onCreate and loaded again after
	 * a finished download.
	 */
	List<VideoInfo> savedVideoRecords;
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Double-press to exit. The first BACK sets exitPending, shows a toast and queues message
		// 122 for 2000 ms later. A second BACK while the flag is still set finishes the activity
		// and ends the process.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!exitPending) {
				exitPending = true;
				Toast.makeText(context,getString(R.string.tap_twice_to_exit), Toast.LENGTH_SHORT).show();
				com.obmedor.videobench.point.PointTracker.getInstance(context).requestSecretKey();
				handler.sendEmptyMessageDelayed(122, 2000);
			} else {
				finish();
				System.exit(0);
			}
		}else if(keyCode == KeyEvent.KEYCODE_HOME){
			Log.d(logTag+"-onKeyDown", "onKeyDown homeKey");
		}
		return false;

	}

	/**
	 * While true, the next BACK press exits instead of warning.
	 */
	boolean exitPending = false;

	@Override
	protected void onResume() {
		super.onResume();
		Log.d(logTag+"-onResume", logTag+"   onResume 方法被执行");

		titleText.setText(getString(R.string.app_name_title) + " " + AppUtils.getVersionName(this));
		// hasTested, totalScore, scoreLevel and hasNewTest are read from the store on every resume
		// rather than kept from an earlier one.
		hasTested = com.obmedor.videobench.tracking.VideoResultStore.getBoolean(this,"hasTested");
		totalScore = com.obmedor.videobench.tracking.VideoResultStore.getFloat(this, "totalScore");
		int level = com.obmedor.videobench.tracking.VideoResultStore.getInt(this, "scoreLevel");
		boolean hasNewTest = com.obmedor.videobench.tracking.VideoResultStore.getBoolean(this, "hasNewTest");
		if(hasTested){
			// The score is cut to an integer for display: 812.7 shows as "812".
			scoreText.setText((int) totalScore + "" );
			// A stored level of 0 leaves the level text blank.
			if(level != 0){
				scoreLevelText.setText(level+"");
			}else{
				scoreLevelText.setText("");
			}
			bottomMainLayout.setVisibility(View.VISIBLE);
			scoreLayout.setVisibility(View.VISIBLE);

			// lastScore is loaded once, then loaded again only when hasNewTest is set.
			if(lastScore == null||hasNewTest){
				lastScore = com.obmedor.videobench.tracking.VideoResultStore.loadTestResult(this);
			}
		}
		
		boolean download = com.obmedor.videobench.tracking.VideoResultStore.getBoolean(this, "downloadOver");
		Log.d(logTag+"-onResume-download", logTag+"   onResume download="+download);

		// downloadOver is reset to false below, so this finish-up runs once for each completed
		// download.
		if(download){
			//下载
			new VideoDownloader(context).finishDownload();
			com.obmedor.videobench.model.AppConfig.scanned = false;
			savedVideoRecords = new com.obmedor.videobench.database.dao.VideoSourceDao(context).findAll();
			com.obmedor.videobench.tracking.VideoResultStore.saveBoolean(context, "downloadOver", false);
			netVideoSize  = com.obmedor.videobench.tracking.VideoResultStore.getInt(context, "netVideoSize");
			currentIndex = 0;
			unzipRequested = true;
			com.obmedor.videobench.point.PointTracker.getInstance(this).countEvent("event_downloadover_v");
			Log.d(logTag+"-onResume-downloadOver", "myVideoListSize="+myVideoList.size());
			// If a scanned or local list is already present, message 107 is sent at once;
			// otherwise message 141 is sent after 3000 ms.
			if(myVideoList.size()>0 || localVideos.size()>0){
				handler.sendEmptyMessage(107);
			}else{
				handler.sendEmptyMessageDelayed(141, 3000);
			}
		}
	}
	
	/**
	 * Static and public, so it is shared across instances and read by VideoSourceCallback to drop
	 * videos already on the device from downloadList.
	 */
	public static List<VideoInfo> localVideos = new ArrayList<VideoInfo>();
}
