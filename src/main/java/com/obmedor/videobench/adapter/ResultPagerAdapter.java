/*
 * Pages through exactly three result cards, one for each list from BenchmarkResult: the memory
 * list on page 0, the UX list on page 1 and the other list on page 2. instantiateItem inflates a
 * card and titles and colors it by position. It then binds a ResultItemAdapter to that page's
 * list, shows a note when the list is empty, and adds the card to the pager. destroyItem removes
 * the card, and the card itself serves as the page key.
 */
package com.obmedor.videobench.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmedor.videobench.R;
import com.obmedor.videobench.model.BenchmarkResult;
import com.obmedor.videobench.model.VideoInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Filename：ResultPagerAdapter.java
 */
public final class ResultPagerAdapter extends PagerAdapter
{
    /**
     * The order in which lists are added here fixes which page shows which list.
     */
    private List<List<VideoInfo>> groups;
    private Context context;
    private LayoutInflater inflater;

    public ResultPagerAdapter(Context context, BenchmarkResult result) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);

        groups = new ArrayList<List<VideoInfo>>();
        groups.add(result.getMemoryList());
        groups.add(result.getUxList());
        groups.add(result.getOtherList());
    }

    @Override
    public final Object instantiateItem(ViewGroup viewGroup, int position) {
        RelativeLayout cardview = (RelativeLayout)inflater.inflate(
                R.layout.test_detail_card, null);

        ListView listView = (ListView)cardview
                .findViewById(R.id.card_test_resultLV);
        // The list view takes focus, while setItemsCanFocus(false) keeps its rows from taking
        // focus.
        listView.requestFocus();
        listView.setItemsCanFocus(false);

        TextView cardTitle = (TextView)cardview.findViewById(R.id.card_title_tv);
        RelativeLayout titleCapsule = (RelativeLayout) cardview.findViewById(R.id.card_title_rl);

        TextView noVideoNote = (TextView)cardview.findViewById(R.id.no_video_note_tv);
        // Positions map to green, yellow and red title bands in the same order as the groups.
        if (position == 0) {
            cardTitle.setText(context.getString(R.string.playstate_ok_note));
            titleCapsule.setBackgroundColor(Color.rgb(0, 180, 0));
        } else if (position == 1) {
            cardTitle.setText(context.getString(R.string.playstate_peer_note));
            titleCapsule.setBackgroundColor(Color.rgb(233, 203, 0));
        } else if (position == 2) {
            cardTitle.setText(context.getString(R.string.palystate_failed_note));
            titleCapsule.setBackgroundColor(Color.rgb(255, 0, 0));
        }

        listView.setAdapter(new ResultItemAdapter(context, groups.get(position)));
        // The note is made visible only for an empty list; otherwise it keeps the visibility set
        // in the layout.
        if (groups.get(position).size() == 0) {
            noVideoNote.setVisibility(View.VISIBLE);
        }
        ((ViewPager) viewGroup).addView(cardview);
        return cardview;
    }

    @Override
    public final int getCount() {
        // Fixed at three, to match the three groups built in the constructor.
        return 3;
    }

    @Override
    public final void destroyItem(ViewGroup viewGroup, int position, Object object) {
        ((ViewPager) viewGroup).removeView((View) object);
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the card view itself, so matching by identity is enough.
        return view == object;
    }
}
