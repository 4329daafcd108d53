/*
 * Backs a list view with strings, each shown in a plain dark-grey TextView. The adapter keeps a
 * live list, items, which starts as the caller's own list object, and an optional snapshot.
 * getItems returns the snapshot when one exists and items otherwise. addItem and removeFirst edit
 * both lists when a snapshot exists and call notifyDataSetChanged while notifyEnabled holds.
 * getCount and getItemAt read only items, so the rows shown follow items.
 */
package com.tencent.bugly.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TextListAdapter extends BaseAdapter
{
    private Context context;
    private final Object lock = new Object();
    private List items;
    private ArrayList snapshot;
    private boolean notifyEnabled = true;
    private int selectedIndex = 0;

    public TextListAdapter(Context context, List items)
    {
        init(context, 0, items);
    }

    private void init(Context context, int textViewResourceId, List<String> objects)
    {
        this.context = context;
        this.items = objects;
    }

    public List getItems()
    {
        if (snapshot == null)
        {
            return items;
        }
        else
        {
            return snapshot;
        }
    }

    /**
     * Drops the first howMany entries. Without a snapshot, items is replaced by a new ArrayList,
     * so a list taken earlier from getItems stops tracking the adapter: [a, b, c, d] with howMany
     * 2 becomes a new [c, d]. With a snapshot, each dropped snapshot entry is also removed from
     * items by equality, one occurrence each. A howMany below zero or above the size makes subList
     * throw.
     */
    public void removeFirst(int howMany)
    {
        if (snapshot != null)
        {
            synchronized (lock)
            {
                List subList = snapshot.subList(howMany, snapshot.size());
                for (int i = 0; i < howMany; i++)
                {
                    items.remove(snapshot.get(i));
                }
                snapshot = new ArrayList(subList);
            }
        }
        else
        {
            synchronized (lock)
            {
                items = new ArrayList(items.subList(howMany, items.size()));
            }
        }

        if (notifyEnabled)
        {
            notifyDataSetChanged();
        }
    }

    public void addItem(String item)
    {
        if (snapshot != null)
        {
            synchronized (lock)
            {
                snapshot.add(item);
                items.add(item);
                if (notifyEnabled)
                {
                    notifyDataSetChanged();
                }
            }
        }
        else
        {
            items.add(item);
            if (notifyEnabled)
            {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Returns null instead of throwing for a negative index, an index past the end or a null list;
     * for example, position 3 of a three-item list gives null.
     */
    public String getItemAt(int position)
    {
        return position < 0
                || items == null
                || position >= items.size() ?
                null :
                (String)items.get(position);
    }

    @Override
    public int getCount()
    {
        synchronized (lock)
        {
            return items.size();
        }
    }

    @Override
    public Object getItem(int position)
    {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view;

        if (convertView == null)
        {
            view = new TextView(parent.getContext());
        }
        else
        {
            view = convertView;
        }
        // When data is null, a recycled view keeps its old text and colour.
        String data = getItemAt(position);

        if (data != null)
        {
            TextView tv = (TextView) view;
            tv.setTextColor(Color.DKGRAY);

            tv.setText(data);
        }

        return view;
    }

    @Override
    public void notifyDataSetChanged()
    {
        super.notifyDataSetChanged();
        notifyEnabled = true;
    }
}
