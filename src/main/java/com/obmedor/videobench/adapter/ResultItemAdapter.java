/*
 * Renders one row per VideoInfo. getView reuses or inflates a row and shows the package style, a
 * 4K or 2K badge, and the audio and video encodings, using "Unknow" when one is empty. It then
 * shows a colored play state derived from the result index. For soft-decode tests it finally swaps
 * the icon and replaces the state text according to whether the peak score exceeds
 * AppConfig.maxCount.
 */
package com.obmedor.videobench.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmedor.videobench.R;
import com.obmedor.videobench.model.AppConfig;
import com.obmedor.videobench.model.VideoInfo;

import java.util.List;

/**
 * Filename：ResultItemAdapter.java
 */
public class ResultItemAdapter extends BaseAdapter {

    private String TAG = ResultItemAdapter.class.getSimpleName();
    private Context context;
    private List<VideoInfo> results;
    private LayoutInflater inflater ;
    /**
     * Overwritten at the start of every getView call, so it is meaningful only for the row
     * currently being bound.
     */
    private VideoInfo current;

    public ResultItemAdapter(Context context, List<VideoInfo> results) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // The caller's list is stored as given, and getCount and getView read it on each call.
        this.results = results;
    }

    @Override
    public int getCount() {
        return results.size();
    }


    @Override
    public Object getItem(int i) {
        return results.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ResultViewHolder holder;
        current = results.get(position);
        // A recycled row carries its holder in its tag; a new row finds its child views once and
        // stores them there.
        if (view != null) {
            holder = (ResultViewHolder) view.getTag();
        } else {
            holder = new ResultViewHolder();
            view = inflater.inflate(R.layout.result_item, null);
            holder.videoTypeView = (TextView)view.findViewById(R.id.video_typeTV);
            holder.audioEncodeView = (TextView)view.findViewById(R.id.audio_encode_typeTV);
            holder.videoEncodeView = (TextView)view.findViewById(R.id.video_encode_typeTV);
            holder.playStateView = (TextView)view.findViewById(R.id.play_stateTV);
            holder.videoTypeIcon = (ImageView)view.findViewById(R.id.video_typeIV);
            view.setTag(holder);
        }

        // getResolution must not return null, because equals is called on the result.
        String videoRes = current.getResolution();
        holder.videoTypeView.setText(current.getPackageStyle());
        // Only "4K" and "2K" show a badge. Any other value makes the icon INVISIBLE, so it still
        // keeps its space in the layout.
        if (videoRes.equals("4K") || videoRes.equals("2K")) {
            holder.videoTypeIcon.setVisibility(View.VISIBLE);
            if (videoRes.equals("4K")) {
                holder.videoTypeIcon.setImageResource(R.drawable.fourk);
            } else if (videoRes.equals("2K")) {
                holder.videoTypeIcon.setImageResource(R.drawable.twok);
            }
        } else {
            holder.videoTypeIcon.setVisibility(View.INVISIBLE);
        }

        String videoEncodings = current.getVideoStyle();
        String audioEncodings = current.getAudioStyle();
        // A null or empty encoding is shown as "Unknow".
        if (null!= audioEncodings && !audioEncodings.equals("")) {
            holder.audioEncodeView.setText(audioEncodings);
        } else {
            holder.audioEncodeView.setText("Unknow");
        }
        if (null != videoEncodings && !videoEncodings.equals("")) {
            holder.videoEncodeView.setText(videoEncodings);
        } else {
            holder.videoEncodeView.setText("Unknow");
        }
        int playResultIndex = current.getIndex();
        // 0: ok, 1: no video, 2: no audio, 3: failed
        if (playResultIndex == 0 || playResultIndex == 1) {
            if (playResultIndex == 0) {
                holder.playStateView.setText(context.getString(R.string.play_ok));
                holder.playStateView.setTextColor(Color.rgb(125,184,56));
            } else {
                holder.playStateView.setTextColor(Color.rgb(208, 2, 27));
                holder.playStateView.setText(context.getString(R.string.play_novideo));
            }
        } else if (playResultIndex == 2 || playResultIndex == 3) {
            if (playResultIndex == 2) {
                holder.playStateView.setText(context.getString(R.string.play_noaudio));
            } else {
                holder.playStateView.setText(context.getString(R.string.play_failed));
            }
            holder.playStateView.setTextColor(Color.rgb(208, 2, 27));
        }

        // Pads the name with spaces to 45 characters and then appends the state text. A
        // 40-character name gets 5 spaces, and a name of 45 or more characters gets none.
        int nameLength = current.getName().length();
        StringBuffer videoName = new StringBuffer(current.getName());
        for (int i = 0; i < 45 - nameLength; i++) {
            videoName.append(" ");
        }
        videoName.append(holder.playStateView.getText());
        // For soft tests the icon is shown regardless of resolution, and the state text is
        // replaced while the color set from the index stays.
        if (current.isSoftTest()) {
            holder.videoTypeIcon.setImageResource(R.drawable.cpudecodelittle);
            holder.videoTypeIcon.setVisibility(View.VISIBLE);
            float softTestQualityScore = current.getPeakScore();
            Log.d("NewTestResult-softTestResult", "softTestQualityScore="+softTestQualityScore+"  videoName="+current.getName());
            // The comparison is strict, so a score equal to AppConfig.maxCount gets
            // softplaystate_kadun_note.
            if (softTestQualityScore > AppConfig.maxCount) {//软解得分高于阈值时视为流畅
                holder.playStateView.setText(context.getString(R.string.softplaystate_ok_note));
            } else {
                holder.playStateView.setText(context.getString(R.string.softplaystate_kadun_note));
            }
        }
        return view;
    }
}
