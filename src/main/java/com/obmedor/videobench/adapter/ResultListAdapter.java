/*
 * Binds each VideoItem of a finished test to a result_item row, reusing inflated rows through a
 * ResultViewHolder kept as the view's tag. A row shows the container with the resolution, a 4K or
 * 2K badge, the codec names with a fallback label, a coloured play-state text and the two scores
 * cut to whole numbers. The adapter keeps the caller's list reference, so later changes to that
 * list show up on the next layout pass.
 */
package com.obmedor.videobench.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmedor.videobench.R;
import com.obmedor.videobench.model.VideoItem;

import java.util.List;

/**
 * One row per tested video of a result: name, container and resolution, codecs, play state and the
 * video's mode and quality scores.
 */
public class ResultListAdapter extends BaseAdapter {

    private Context context;
    private List<VideoItem> results;
    private LayoutInflater inflater;

    public ResultListAdapter(Context context, List<VideoItem> results) {
        this.context = context;
        inflater = LayoutInflater.from(context);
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
        // Row ids are plain positions, so an item's id shifts when items before it are added or
        // removed.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ResultViewHolder holder;
        VideoItem item = results.get(position);
        // A recycled view already carries the holder set in the branch below, so the findViewById
        // lookups run only once per inflated row.
        if (view != null) {
            holder = (ResultViewHolder) view.getTag();
        } else {
            holder = new ResultViewHolder();
            view = inflater.inflate(R.layout.result_item, null);
            holder.nameView = (TextView) view.findViewById(R.id.video_nameTV);
            holder.videoTypeView = (TextView) view.findViewById(R.id.video_typeTV);
            holder.audioEncodeView = (TextView) view.findViewById(R.id.audio_encode_typeTV);
            holder.videoEncodeView = (TextView) view.findViewById(R.id.video_encode_typeTV);
            holder.playStateView = (TextView) view.findViewById(R.id.play_stateTV);
            holder.videoTypeIcon = (ImageView) view.findViewById(R.id.video_typeIV);
            holder.modeScoreView = (TextView) view.findViewById(R.id.video_modeTV);
            holder.qualityScoreView = (TextView) view.findViewById(R.id.video_qualityTV);
            view.setTag(holder);
        }

        // Read once because it feeds both the type text and the badge choice.
        String resolution = item.getResolution();
        holder.nameView.setText(item.getName());
        holder.videoTypeView.setText(item.getType() + " " + resolution);
        // Every branch sets the visibility because a recycled row may still show the previous
        // item's badge. Only the exact strings "4K" and "2K" get a badge; any other value,
        // including null, hides it with INVISIBLE so the row keeps the icon's space.
        if ("4K".equals(resolution)) {
            holder.videoTypeIcon.setImageResource(R.drawable.fourk);
            holder.videoTypeIcon.setVisibility(View.VISIBLE);
        } else if ("2K".equals(resolution)) {
            holder.videoTypeIcon.setImageResource(R.drawable.twok);
            holder.videoTypeIcon.setVisibility(View.VISIBLE);
        } else {
            holder.videoTypeIcon.setVisibility(View.INVISIBLE);
        }
        holder.videoEncodeView.setText(orUnknown(item.getVideoEncodeType()));
        holder.audioEncodeView.setText(orUnknown(item.getAudioEncodeType()));

        // 0: ok, 1: no video, 2: no audio, 3: failed
        int playState = item.getPlayState();
        // The colour is set in both branches for the same reason: a reused row keeps the last
        // colour it was given.
        if (playState == 0) {
            holder.playStateView.setText(context.getString(R.string.play_ok));
            holder.playStateView.setTextColor(Color.rgb(125, 184, 56));
        } else {
            // Any state other than 0, 1 or 2, for example 5 or -1, falls through to the failed
            // text.
            int state = playState == 1 ? R.string.play_novideo
                    : playState == 2 ? R.string.play_noaudio : R.string.play_failed;
            holder.playStateView.setText(context.getString(state));
            holder.playStateView.setTextColor(Color.rgb(208, 2, 27));
        }
        // The int cast truncates toward zero, so a score of 87.9 shows as 87.
        holder.modeScoreView.setText(String.valueOf((int) item.getModeScore()));
        holder.qualityScoreView.setText(String.valueOf((int) item.getQualityScore()));
        return view;
    }

    /**
     * Null and empty both give the fixed label "Unknow"; any other string, even whitespace only,
     * is shown as is.
     */
    private static String orUnknown(String codec) {
        return codec != null && !codec.equals("") ? codec : "Unknow";
    }
}
