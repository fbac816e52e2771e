/*
 * Shows label and value rows in a list. Each constructor takes parallel arrays of labels and
 * values, where the values are either string resource ids or strings. It drops entries marked
 * absent, keeps the surviving values in items and their labels in titles, so both lists share the
 * same indices. getView inflates or reuses a row, fills in the detail text directly or by
 * resolving the resource id, and shades the rows in two alternating tints.
 */
package com.obmedor.videobench.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmedor.videobench.R;

import java.util.ArrayList;

/**
 * Filename：DetailInfoAdapter.java
 */
public final class DetailInfoAdapter extends BaseAdapter {

    /**
     * Indexed by the same i as the values array, so it must be at least as long as that array.
     */
    private String[] labels;
    /**
     * Holds Integer resource ids or Strings, depending on which constructor built it.
     */
    public ArrayList<?> items;
    /**
     * titles.get(p) is the label for items.get(p); both lists are rebuilt together.
     */
    public ArrayList<String> titles;
    private Context context;
    private boolean alternateRows = true;

    /**
     * 构造函数.
     */
    public DetailInfoAdapter() {
        super();
    }

    /**
     * 构造函数.
     *
     * @param c       context
     * @param label   下层的类别
     * @param detInfo 内容，是资源ID
     *
     */
    public DetailInfoAdapter(Context c, String[] label, int[] detInfo) {
        context = c;
        labels = label;
        // buildFromIds reads labels and also replaces titles, so labels must be assigned before
        // this call.
        items = buildFromIds(detInfo);
    }

    /**
     * 构造函数.
     *
     * @param c       context
     * @param label   下层的类别
     * @param detInfo 内容
     *
     */
    public DetailInfoAdapter(Context c, String[] label, String[] detInfo) {
        context = c;
        labels = label;
        items = buildFromStrings(detInfo);
    }

    /**
     * Description：
     * 从资源ID构造内容
     *
     * @param ids ids
     *
     * @return item, 内容
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private ArrayList buildFromIds(int[] ids) {
        ArrayList items = new ArrayList();
        // Starts a fresh titles list on every build, so labels from an earlier build are
        // discarded.
        titles = new ArrayList<String>();
        if (null == ids) {
            return items;
        }
        for (int i = 0; i < ids.length; i++) {
            // -1 marks an absent value: ids {a, -1, b} with labels {x, y, z} give items {a, b} and
            // titles {x, z}.
            if (-1 != ids[i]) {
                items.add(ids[i]);
                titles.add(labels[i]);
            }
        }
        return items;
    }

    /**
     * Description：
     * 从String构造内容
     *
     * @param strings 内容
     *
     * @return item, 内容
     */
    private ArrayList<String> buildFromStrings(String[] strings) {
        ArrayList<String> items = new ArrayList<String>();
        titles = new ArrayList<String>();
        if (null == strings) {
            return items;
        }
        for (int i = 0; i < strings.length; i++) {
            // Null or empty strings are skipped, like -1 ids, and their labels are dropped with
            // them.
            if (null != strings[i] && !strings[i].equals("")) {
                items.add(strings[i]);
                titles.add(labels[i]);
            }
        }
        return items;
    }

    /**
     * Description：
     * 设置items，即内容
     *
     * @param strings 内容
     */
    public void setItems(String[] strings) {
        items.clear();
        // Replaces both items and titles, then notifyDataSetChanged makes the list re-query the
        // count and redraw.
        items = buildFromStrings(strings);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        DetailViewHolder holder;
        LayoutInflater inflater = LayoutInflater.from(context);
        // A fresh row looks up its child views once and keeps them in its tag; a recycled row
        // reads them back from the tag.
        if (null == view) {
            holder = new DetailViewHolder();
            view = inflater.inflate(R.layout.detail_info_item, null);
            holder.title = (TextView) view.findViewById(R.id.name);
            holder.detail = (TextView) view.findViewById(R.id.detail);
            holder.errorIcon = (ImageView) view.findViewById(R.id.err_img);
            holder.container = (RelativeLayout) view
                    .findViewById(R.id.list_item_container);
            view.setTag(holder);
        } else {
            holder = (DetailViewHolder) view.getTag();
        }

        if (null != holder.detail) {
            if (null != items) {
                if (items.get(position) instanceof String) {
                    String itemstr = String.valueOf(items.get(position));
                    // The string "btn" hides the whole container instead of showing text; any
                    // other string shows the container again, which matters for recycled rows.
                    if (itemstr.equals("btn")) {
                        holder.container.setVisibility(View.GONE);
                    } else {
                        holder.container.setVisibility(View.VISIBLE);
                        holder.detail.setText(itemstr);

                    }

                } else {
                    // A non-String item is an Integer resource id, which is resolved to its text
                    // here.
                    holder.detail.setText(context.getResources().getString(
                            (Integer) items.get(position)));
                }
            }
        }
        holder.title.setText(titles.get(position));

        // A single-row list always gets the first tint. Otherwise even positions get alpha 110 and
        // odd positions get alpha 90, so position 3 of 5 gets argb(90, 38, 41, 41).
        if (items.size() == 1 || position % 2 == 0) {
            view.setBackgroundColor(Color.argb(110, 43, 46, 46));
        } else {
            view.setBackgroundColor(Color.argb(90, 38, 41, 41));
        }
        view.setPadding(0, 0, 0, 0);
        return view;
    }

}
