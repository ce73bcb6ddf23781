/*
 * Backs a contact list that has letter headers and a side-bar index. Callers first pass raw beans
 * through sortAndGroup, which keeps only contact rows, sorts them and puts a header before each
 * new first character. Once the adapter holds those rows, indexLetters scans them and maps every
 * PinyinSideBar.WORDS entry to a position, which positionOf then returns. getView picks one of two
 * layouts by view type and hands the filling to ContactViewHolder.
 */
package com.bellatro.client.android.jmessage.chat.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bellatro.client.android.adapter.AbstractBaseAdapter;
import com.bellatro.client.android.adapter.AbstractBaseAdapter.AdapterBean;
import com.bellatro.client.android.jmessage.chat.R;
import com.bellatro.client.android.jmessage.chat.adapter.bean.LocalContactAdapterBean;
import com.bellatro.client.android.widget.PinyinSideBar;
import com.lidroid.xutils.ViewUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class ContactAdapter extends AbstractBaseAdapter {
    /**
     * Filled only by indexLetters, so it stays empty until that has run on the current rows.
     */
    private HashMap<String, Integer> letterPositions = new HashMap<String, Integer>();
    public final static Comparator<LocalContactAdapterBean> NAME_COMPARATOR = new Comparator<LocalContactAdapterBean>() {
	@Override
	public int compare(LocalContactAdapterBean lhs,
		LocalContactAdapterBean rhs) {
	    String lhsPinyin = lhs.getUNameLowerCasePinyin();
	    String rhsPinyin = rhs.getUNameLowerCasePinyin();
	    return lhsPinyin.compareTo(rhsPinyin);
	}
    };
    
    /**
     * 该监听将会在{@link ContactAdapter}的{@link #getView(int, View, ViewGroup)}中为相应button
     * 赋值，在外部手动实例化和赋值
     */
    public View.OnClickListener inviteClickListener;
    
    public ContactAdapter(Context context, ListView listView) {
	super(context, listView);
    }
    
    /**
     * Returns a new list. Null items and items whose view type is not 0 are dropped.
     */
    public final static Collection<? extends LocalContactAdapterBean> sortAndGroup(
	    Collection<? extends LocalContactAdapterBean> collections) {
	ArrayList<LocalContactAdapterBean> items = new ArrayList<LocalContactAdapterBean>();
	
	// 过滤所有非联系人列表数据
	for (LocalContactAdapterBean item : collections) {
	    if (item != null
		    && item.mViewType == 0) {
		item.getUNameLowerCasePinyin();
		items.add(item);
	    }
	}
	// 排序
	Collections.sort(items, NAME_COMPARATOR);
	// 分组
	final ArrayList<LocalContactAdapterBean> results = new ArrayList<LocalContactAdapterBean>();
	String tmp = null;
	LocalContactAdapterBean tmpUser;
	String name;
	// Example: sorted first characters A, A, B give [header A, a1, a2, header B, b1]. A null first
	// character adds no header, so that item falls under the previous header, or under no header
	// if it comes first.
	for (int i = 0; i < items.size(); i++) {
	    tmpUser = items.get(i);
	    name = tmpUser.mUNameUpperCaseFirstChar;
	    if (name != null && !name.equals(tmp)) {
		tmp = name;
		results.add(new LocalContactAdapterBean(name));
	    }
	    results.add(tmpUser);
	}
	return results;
    }
    /**
     * 返回字母在列表中的位置
     * @param word 某个字母
     */
    public int positionOf(String word) {
	// word must be a key that indexLetters stored, and indexLetters must already have run, because
	// the stored Integer is unboxed directly.
	return this.letterPositions.get(word);
    }
    
    public LocalContactAdapterBean getContact(int position) {
	// Calls super.getBean explicitly, which stops the getBean override below from calling itself.
	return (LocalContactAdapterBean) super.getBean(position);
    }

    /**
     * 为联系人列表标记字母索引
     */
    public void indexLetters() {
	// Every word starts at 0, which later also means "no header". A header at position 0 therefore
	// looks the same as a missing one.
	this.letterPositions.clear();
	for (int x = 0; x < PinyinSideBar.WORDS.length; x++) {
	    this.letterPositions.put(PinyinSideBar.WORDS[x], 0);
	}
	
	for (int position = 0; position < this.getCount(); position++) {
	    LocalContactAdapterBean bean = this.getContact(position);
	    if(bean.mViewType == 1){
		this.letterPositions.put(bean.mName, position);
	    }
	}
	
	int currentPosition;
	// A word with no header takes the position of the nearest earlier word that has a positive
	// one, else 0. Example: positions 0, 5, 0, 0 for words 0 to 3 become 0, 5, 5, 5. Word 2 copies
	// word 1, then word 3 copies the already filled word 2. Word 0 is never changed.
	for (int i = 0; i < PinyinSideBar.WORDS.length; i++) {
	    if (this.letterPositions.get(PinyinSideBar.WORDS[i]) == 0 && i > 0) {
		int j = i - 1;
		while (true) {
		    currentPosition = this.letterPositions
			    .get(PinyinSideBar.WORDS[j]);
		    this.letterPositions.put(PinyinSideBar.WORDS[i],
			    currentPosition);
		    if (currentPosition > 0 || j == 0)
			break;
		    j--;
		}
	    }
	}
    }

    @Override
    public AdapterBean getBean(int position) {
	return getContact(position);
    }

    @Override
    public Object getItem(int position) {
	return getContact(position);
    }

    @Override
    public int getItemViewType(int position) {
	return getContact(position).mViewType;
    }

    @Override
    public int getViewTypeCount() {
	return 2;
    }

    @Override
    public boolean isEnabled(int position) {
	return getItemViewType(position) == 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	ContactViewHolder holder = null;

	// A recycled view already carries a holder that was injected for the same view type, so only
	// fresh views are inflated and injected.
	if (convertView == null) {
	    holder = new ContactViewHolder(this);
	    int viewType = getItemViewType(position);
	    switch (viewType) {
	    case 1:
		convertView = mInflater.inflate(
			R.layout.view_localcontact_list_item_letter, parent,
			false);
		break;
	    case 0:
		convertView = mInflater
			.inflate(R.layout.view_localcontact_list_item_data,
				parent, false);
		break;
	    default:
		break;
	    }
	    if (convertView != null) {
		ViewUtils.inject(holder,
			    convertView);
		convertView.setTag(holder);
	    }
	} else {
	    holder = (ContactViewHolder) convertView.getTag();
	}

	holder.bind(position);
	return convertView;
    }
    
}
