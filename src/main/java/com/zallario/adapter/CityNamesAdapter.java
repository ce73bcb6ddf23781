/*
 * A list adapter of city names with letter header rows, meant to be driven by a pinyin side bar.
 * Beans with mViewType 0 are tappable city rows, and beans with mViewType 1 are disabled header
 * rows whose name is the letter. Callers append beans with addCities, sortComparator orders beans
 * by lowercase pinyin, and buildSectionIndex must run before getPositionForSection. Neither
 * addCities nor buildSectionIndex refreshes the list on its own.
 */
package com.zallario.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zallario.R;
import com.zallario.adapter.bean.CityNamesAdapterBean;
import com.bellatro.client.android.widget.PinyinSideBar;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;

public class CityNamesAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private final ArrayList<CityNamesAdapterBean> cities = new ArrayList<CityNamesAdapterBean>();

    public CityNamesAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    private HashMap<String, Integer> sectionPositions = new HashMap<String, Integer>();

    /**
     * Unboxes the stored position. A section missing from the map, for example before
     * buildSectionIndex has run, yields null and throws NullPointerException.
     */
    public int getPositionForSection(String section) {
        return sectionPositions.get(section);
    }

    public CityNamesAdapterBean getBean(int position) {
        return cities.get(position);
    }

    /**
     * Maps every side-bar letter to a list position in three passes. The first seeds each letter
     * with 0, the second records each header row's position under its name, and the third fills in
     * letters that have no header.
     */
    public void buildSectionIndex() {
        sectionPositions.clear();
        for (int i = 0; i < PinyinSideBar.WORDS.length; i++) {
            sectionPositions.put(PinyinSideBar.WORDS[i], 0);
        }
        for (int i = 0; i < getCount(); i++) {
            CityNamesAdapterBean bean = getBean(i);
            if (bean.mViewType == 1) {
                sectionPositions.put(bean.mName, i);
            }
        }
        // 没有城市的字母沿用前一个有城市的字母的位置
        for (int i = 0; i < PinyinSideBar.WORDS.length; i++) {
            // Example: with header A at 0, B at 12 and no C, letter C walks back to B and takes
            // 12. A header at position 0 looks the same as a letter with no header, so the walk
            // continues past it and ends at 0.
            if (sectionPositions.get(PinyinSideBar.WORDS[i]) == 0) {
                if (i > 0) {
                    for (int j = i - 1; j >= 0; j--) {
                        int position = sectionPositions.get(PinyinSideBar.WORDS[j]);
                        sectionPositions.put(PinyinSideBar.WORDS[i], position);
                        if (position > 0) {
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Appends without sorting or rebuilding the section index.
     */
    public void addCities(Collection<? extends CityNamesAdapterBean> collection) {
        cities.addAll(collection);
    }

    @Override
    public int getCount() {
        return cities.size();
    }

    @Override
    public Object getItem(int position) {
        return getBean(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        CityNamesAdapterBean bean = getBean(position);
        return bean.mViewType;
    }

    /**
     * Only city rows respond to taps.
     */
    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) == 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views are matched by type through getItemViewType, so a reused view always has
        // the layout its holder expects.
        LabelViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new LabelViewHolder();
            int type = getItemViewType(position);
            switch (type) {
                case 0: {
                    convertView = inflater.inflate(R.layout.list_item_subscribe_category, parent, false);
                    viewHolder.label = (TextView)convertView.findViewById(R.id.tv_name);
                    break;
                }
                case 1: {
                    convertView = inflater.inflate(R.layout.list_item_header, parent, false);
                    viewHolder.label = (TextView)convertView.findViewById(R.id.tv_name);
                    break;
                }
            }
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (LabelViewHolder)convertView.getTag();
        }
        viewHolder.label.setText(getBean(position).mName);
        return convertView;
    }

    public static final Comparator<CityNamesAdapterBean> sortComparator = new Comparator<CityNamesAdapterBean>() {

        @Override
        public int compare(CityNamesAdapterBean lhs, CityNamesAdapterBean rhs) {
            return lhs.getLowerCasePinyin().compareTo(rhs.getLowerCasePinyin());
        }
    };
}
