/*
 * A city picker. init inflates a list whose header holds quick-pick city buttons in rows of three
 * and a current-city label. It then fills the list on a worker thread from a raw text resource and
 * links a letter side bar that jumps to sections. A tap on any city reports its name to the
 * registered CityFilterListener. Showing and hiding go through setVisibility, which on its first
 * call moves the content into a full-screen PopupWindow placed under the activity's wallpaper
 * view, and keeps its own visibility field. init must run before loadCityList, refreshCurrentCity
 * or setVisibility, which use the handler, helper and child view it creates.
 */
package com.zallario.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zallario.R;
import com.zallario.ZhaobuApp;
import com.zallario.adapter.CityNamesAdapter;
import com.zallario.adapter.bean.CityNamesAdapterBean;
import com.zallario.voice.LocationHelper;
import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.service.ZhaobuService;
import com.bellatro.client.android.widget.PinyinSideBar;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Locale;

public class CityFilterView extends FrameLayout {
	
	private Context context;
	
	CityFilterListener listener;
	
	CityNamesAdapter mAdapter;
	
	private LinearLayout rowsContainer;
	
	private View headerView;
	
	private TextView currentCityView;
	
	PinyinSideBar sideBar;
	
	ListView listView;
	
	/**
	 * Visibility state returned by getVisibility in place of the View's own; it starts as GONE.
	 */
	int visibility = View.GONE;
	
	/**
	 * Bottom padding of the popup's wrapper. It is read only when setVisibility first builds the
	 * popup, so it must be set before then.
	 */
	public int bottomPadding;
	
	OnClickListener onHideListener;
	
	LocationHelper asyncRunner;
	
	Handler handler;
	
	public CityFilterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	private final void addCityRows(ArrayList<String> cityTitles, Context ctx) {
		int len = cityTitles.size();
		View row = null;
		TextView textView = null;
		LayoutInflater inflater = LayoutInflater.from(ctx);
		for (int i = 0; i < len; i++) {
			String city = cityTitles.get(i);
			// Every third city starts a new row with all three columns hidden, and the next two
			// fill col1 and col2. Five cities therefore make two rows, and the second leaves col2
			// invisible.
			if (i % 3 == 0) {
			    row = inflater.inflate(R.layout.city_filter_row, null);
			    TextView col0 = (TextView) row.findViewById(R.id.col0);
			    TextView col1 = (TextView) row.findViewById(R.id.col1);
			    TextView col2 = (TextView) row.findViewById(R.id.col2);
			    col0.setVisibility(View.INVISIBLE);
			    col1.setVisibility(View.INVISIBLE);
			    col2.setVisibility(View.INVISIBLE);
			    rowsContainer.addView(row);
			    textView = (TextView)row.findViewById(R.id.col0);
			}
			
			if (i % 3 == 1) {
				textView = (TextView)row.findViewById(R.id.col1);
			}
			
			if (i % 3 == 2) {
				textView = (TextView)row.findViewById(R.id.col2);
			}
			
			textView.setVisibility(View.VISIBLE);
			// The tag carries the name that tagClickListener reports.
			textView.setTag(city);
			textView.setText(city);
			textView.setOnClickListener(tagClickListener);
		}
	}
	
	public CityFilterView setOnHideListener(OnClickListener l) {
		this.onHideListener = l;
		return this;
	}
	
	public void refreshCurrentCity() {
		// Passes showCurrentCity as the callback so the label is refreshed from the app's city
		// field once the helper calls back.
		asyncRunner.startUpdates(new Runnable() {
			@Override
			public void run() {
				showCurrentCity();
			}
		});
	}
	
	public void init(ArrayList<String> cityTitles) {
		// The Handler is bound to the thread that calls init, and loadCityList's worker posts its
		// results through it.
		handler = new Handler();
		asyncRunner = new LocationHelper(context);
		View content = LayoutInflater.from(context).inflate(R.layout.common_view_region_changer_layout, null);
		// Clicks on the background that no child takes hide the panel.
		content.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hide();
			}
		});
		
		headerView = LayoutInflater.from(context).inflate(R.layout.city_filter, null);
		rowsContainer = (LinearLayout) headerView.findViewById(R.id.region_container);
		currentCityView = (TextView) headerView.findViewById(R.id.here);
		currentCityView.setOnClickListener(currentCityClickListener);
		
		listView = (ListView)content.findViewById(R.id.city_names_list);
		sideBar = (PinyinSideBar) content.findViewById(R.id.city_names_sidebar);
		if (cityTitles != null && !cityTitles.isEmpty()) {
		    addCityRows(cityTitles, context);
		}
		listView.addHeaderView(headerView);
		mAdapter = new CityNamesAdapter(context);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(itemClickListener);
		// The side bar stays hidden until at least one city has been loaded.
		sideBar.setVisibility(View.GONE);
		loadCityList();
		
		//显示当前城市
		showCurrentCity();
		
		
		addView(content);
	}
	
	public void showCurrentCity() {
		String myCity = ZhaobuApp.getInstance().city;
		// Only a nonempty city sets the label. Otherwise the tag stays unset and a tap starts a
		// location refresh instead of a selection.
		if (StringUtils.isNotEmpty(myCity)) {
			currentCityView.setTag(myCity);
		    currentCityView.setText(myCity);
		}
	}
	
	public void loadCityList() {
		ZhaobuService.getInstance(context).execute(new Runnable() {
			
			@Override
			public void run() {
				final ArrayList<CityNamesAdapterBean> cities = new ArrayList<CityNamesAdapterBean>();
				BufferedReader reader = null;
				try {
					reader = new BufferedReader(
							new InputStreamReader(
									getResources().openRawResource(R.raw.city_list), "utf-8"));
					String line = reader.readLine();
					while (line != null) {
						line = line.trim();
						// Blank lines and lines starting with // are skipped. An all-Latin-letter
						// line such as "b" becomes an upper-cased bean built with the extra
						// argument 1, and any other line becomes a plain bean.
						if (StringUtils.isNotEmpty(line) && !line.startsWith("//")) {
							if (line.matches("[a-zA-Z]+")) {
								cities.add(new CityNamesAdapterBean(line.toUpperCase(Locale.ENGLISH), 1));
							}
							else {
								cities.add(new CityNamesAdapterBean(line));
							}
						}
						line = reader.readLine();
					}
				} catch (Exception e) {
				} finally {
					try {
						if (reader != null) {
							reader.close();
						}
					} catch (Exception e2) {
					}
				}
				
				final ArrayList<CityNamesAdapterBean> sortCityNames = new ArrayList<CityNamesAdapterBean>(cities);
				// Nothing is posted when no line was read, so the adapter and side bar stay as
				// they were.
				if (!sortCityNames.isEmpty()) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							ArrayList<String> idxs = new ArrayList<String>();
							for (CityNamesAdapterBean item : cities) {
								idxs.add(item.mName);
							}
							
							mAdapter.addCities(sortCityNames);
							mAdapter.notifyDataSetChanged();
							sideBar.setVisibility(sortCityNames.isEmpty() ? View.GONE : View.VISIBLE);
							// The section index is built after the cities are added, so
							// getPositionForSection can find them.
							mAdapter.buildSectionIndex();
							sideBar.setOnTouchingLetterChangedListener(new PinyinSideBar.OnTouchingLetterChangedListener() {			
								@Override
								public void onTouchingLetterChanged(String s) {
									int position = mAdapter.getPositionForSection(s);
									// The header count is added because list positions include the
									// header of quick-pick cities.
									listView.setSelection(position + listView.getHeaderViewsCount());
								}								
							});
						}
					});
				}
			}
		});
	}
	
	private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position,
				long id) {
			if (listener != null) {
				// A header added with addHeaderView(View) has no data object, so a tap on the
				// header gives null here and is ignored.
				CityNamesAdapterBean item = (CityNamesAdapterBean) adapterView.getItemAtPosition(position);
				if (item != null) {
					listener.onCitySelected(item.mName);
				}
			}
		}
		
	};
	
	private final OnClickListener tagClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			String tag = (String)v.getTag();
			if (listener != null && StringUtils.isNotEmpty(tag)) {
				listener.onCitySelected(tag);
			}
		}
	};

	private final OnClickListener currentCityClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			String tag = (String)v.getTag();
			// If either the tag or the listener is missing, the tap starts a location refresh
			// instead of a selection.
			if (StringUtils.isNotEmpty(tag) && listener != null) {
				listener.onCitySelected(tag);
			} else {
				refreshCurrentCity();
			}
		}
	};

	
	public final void hide() {
		// The hide listener is notified whether or not the panel was visible.
		if (getVisibility() == View.VISIBLE) {
			setVisibility(View.GONE);
		}
        
        if (onHideListener != null) {
        	onHideListener.onClick(this);
        }
	}
	
	
	@Override
	public int getVisibility() {
		return visibility;
	}
	
	public void setOnclick(CityFilterListener listener) {
		this.listener = listener;
	}
	
	PopupWindow popup;
	
	@Override
	public void setVisibility(int visibility) {
		// Built once: the view leaves its parent, and its content moves into a padded full-screen
		// wrapper owned by the popup, so afterwards the view itself holds no children.
		if (popup == null) {
			if (this.getParent() != null) {
				((ViewGroup)this.getParent()).removeView(this);
			}
			FrameLayout fl = new FrameLayout(context);
			fl.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
			fl.setPadding(0, 0, 0, bottomPadding);
			View content = this.getChildAt(0);
			this.removeView(content);
			fl.addView(content);
			
			popup = new PopupWindow(fl, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			popup.setFocusable(true);
			popup.setOutsideTouchable(true);
			// A background drawable together with outside-touchable lets touches outside the
			// content dismiss the popup.
			popup.setBackgroundDrawable(new BitmapDrawable());
			popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
				
				@Override
				public void onDismiss() {
					// However the popup is dismissed, including by an outside tap, the hide
					// listener is notified and the tracked visibility is reset to GONE.
					if (onHideListener != null) {
			        	onHideListener.onClick(CityFilterView.this);
			        }
					CityFilterView.this.visibility = View.GONE;
				}
			});
		}

		// Stored before the popup is shown or dismissed, so getVisibility already reflects the
		// request.
		this.visibility = visibility;
		View wallpaper;
		
		if (visibility == View.VISIBLE) {
			// The popup opens below the activity's wallpaper view; context must be an Activity, or
			// this cast fails.
			wallpaper = ((Activity)context).findViewById(R.id.wallpaper);
			if (wallpaper != null) {
				popup.showAsDropDown(wallpaper, 0, 0);
				return;
			}
		} else if (visibility == View.GONE || visibility == View.INVISIBLE){
			wallpaper = ((Activity)context).findViewById(R.id.wallpaper);
			if (wallpaper != null) {
				popup.dismiss();
				return;
			}
		}
		// Reached only when the wallpaper view is missing or the value is none of the three
		// visibility constants.
		super.setVisibility(visibility);
	}

}
