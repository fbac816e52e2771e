/*
 * Shows the finished benchmark result passed in the intent: the total score, the level and a
 * per-video list through ResultListAdapter. D-pad up and down jump the list by about a screen,
 * using firstVisibleIndex and visibleCount, which this class reads but never writes.
 */
package com.obmedor.videobench.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obmedor.videobench.R;
import com.obmedor.videobench.adapter.ResultListAdapter;
import com.obmedor.videobench.model.VideoItem;
import com.obmedor.videobench.model.VideoScore;

import java.util.List;

public class TestResultActivity extends Activity {
	private Button backButton;
	private TextView scoreText;
	private TextView modeScoreText, qualityScoreText;
	private ListView resultListView;
	private List<VideoItem> resultList;
	private ResultListAdapter resultAdapter;
	Context context;
	float totalScore;
	private Bundle testResultBundle;
	String logTag = TestResultActivity.class.getSimpleName();
	private TextView levelText;
	private ImageView shareImage;
	private VideoScore videoTestResult;
	Button toTopButton, toBottomButton;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_result_layout);
		context = this;
		backButton = (Button) findViewById(R.id.result_backBT);
		scoreText = (TextView) findViewById(R.id.test_scoreTV);
		modeScoreText = (TextView) findViewById(R.id.score_modeTV);
		qualityScoreText = (TextView) findViewById(R.id.score_qualityTV);
		resultListView = (ListView) findViewById(R.id.test_resultLV);
		toBottomButton = (Button)findViewById(R.id.to_bottomBT);
		toTopButton = (Button)findViewById(R.id.to_topBT);
		levelText = (TextView) findViewById(R.id.score_levelTV);
		shareImage = (ImageView) findViewById(R.id.detail_shareIV);
		backButton.setOnClickListener(new ResultCloseListener(this));
		shareImage.setOnClickListener(new ResultShareListener(this));
		resultListView.setOnScrollListener(new ResultScrollLogListener(this));
		// 获取测试过程
		testResultBundle = getIntent().getBundleExtra("testResult");
		videoTestResult = (VideoScore) testResultBundle
				.getSerializable("videoTestResult");
		if (videoTestResult != null) {
			totalScore = videoTestResult.getTotalScore();
			int level =  videoTestResult.getLevel();
			resultList = videoTestResult.getVideoList();
			// A level of 0 or below leaves the level text as it is in the layout.
			if (level>0)
			{
				levelText.setText(""+level);
			}
			// The cast truncates, so 407.9 is shown as 407.
			scoreText.setText(String.valueOf((int) totalScore));
			// 设置Item
			if (resultList.size() > 0) {
				resultAdapter = new ResultListAdapter(context, resultList);
				resultListView.setAdapter(resultAdapter);
			}
		}
		
		// ListView keeps one scroll listener, so this replaces ResultScrollLogListener and hands
		// each scroll on to one. It is set even when no result was passed.
		resultListView.setOnScrollListener(new ResultScrollIndicatorListener(
				this));
	}

	
	/**
	 * Index of the first visible row and the number of visible rows, used as the page size for the
	 * D-pad jumps.
	 */
	int firstVisibleIndex,visibleCount;
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		int keyCode = event.getKeyCode();
		// One press arrives as a down and an up event; only the down jumps.
		if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode==KeyEvent.KEYCODE_DPAD_UP){
			 if(firstVisibleIndex!=0){
				 // Example: first 10 and visible 4 jump to 5; first 3 gives -2, which is clamped
				 // to 0.
				 int nextVisibleIndex  = firstVisibleIndex-visibleCount-1;
				 resultListView.setSelection(nextVisibleIndex>0?nextVisibleIndex:0);
			 }
		 }else if(event.getAction() == KeyEvent.ACTION_DOWN && keyCode== KeyEvent.KEYCODE_DPAD_DOWN){
			 // Skipped when the last item is already visible, or no result was passed. With first 10
			 // and visible 4, the selection becomes 13.
			 if(resultList != null && firstVisibleIndex + visibleCount != resultList.size()){
				 int nextVisibleIndex  = firstVisibleIndex + visibleCount-1;
				 resultListView.setSelection(nextVisibleIndex);
			 }
		 }
		return super.dispatchKeyEvent(event);
	}
}
