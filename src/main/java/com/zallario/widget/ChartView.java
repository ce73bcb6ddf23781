package com.zallario.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.bellatro.android.util.DisplayUtil;
import com.bellatro.android.util.JSONUtils;
import com.bellatro.android.util.LogUtils;
import com.bellatro.client.android.service.User;
import com.bellatro.client.android.service.e;
import com.bellatro.client.android.service.f;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Line chart of 18 days of counts, grouped into six 3-day points. SetInfo and
 * setProductChartDataInfo load data, and both rebuild the date window first.
 */
public class ChartView extends View {
	/**
	 * Holds the same sums as Data, but is sorted ascending on each rescale. Index 0 is then the
	 * lowest point and the last entry the highest.
	 */
	private ArrayList<Integer> new_array;
	private ArrayList<String> data_array_temp; // 最近18天的日期
	private ArrayList<Integer> math_array_temp;
	public ArrayList<Float> y_array = new ArrayList<Float>();
	public ArrayList<Float> x_array = new ArrayList<Float>();
	public ArrayList<String> XLabel;
	public ArrayList<Integer> Data;
	public float YLength = -1.0f; // Y轴长
	public float XLength = -1.0f; // X轴长
	public float XPoint = 0.0f;
	public float YPoint;
	public float YPointScal;
	public float YScale;
	private int textSize = -1;
	int index = 0;
	int max = 0;
	int temp = 0;
	/**
	 * Set by postInvalidate so the next draw recomputes the Y scale from new data. A plain
	 * invalidate() keeps the old scale.
	 */
	private boolean invalidate = false;
	private int mScreenWidth  = getResources().getDisplayMetrics().widthPixels;

	/**
	 * Fills data_array_temp with 18 yyyyMMdd strings, from 17 days ago up to today. In this format
	 * string order equals date order, so the sort keeps them oldest first.
	 */
	@SuppressLint("SimpleDateFormat")
	private void getAfterDate() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		this.data_array_temp = new ArrayList<String>();
		for (int i = 17; i >= 0; i--) {
			Calendar calendar = Calendar.getInstance();
			calendar.add(Calendar.DATE, -i);
			String sdate = sdf.format(calendar.getTime()).toString();
			this.data_array_temp.add(sdate);
		}
		Collections.sort(this.data_array_temp);
	}

	/**
	 * 获取从服务器返回数据
	 * 
	 * @param jsonObject
	 */
	private void getProductChartData(JSONObject jsonObject) {
		// Reads Result.data entries with vDate and vCount. vDate must be in yyyyMMdd form to match
		// the window, and getAfterDate must run first.
		try {
			JSONObject resultObj =  JSONUtils.getJSONObject(jsonObject, "Result", JSONUtils.EMPTY_JSONOBJECT);
			JSONArray jsonArray = JSONUtils.getJSONArray(resultObj, "data", JSONUtils.EMPTY_JSONARRAY);
			// 将同一日期的统计数据相加
			HashMap<String, Integer> map = new HashMap<String, Integer>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject product = jsonArray.getJSONObject(i);
				String date1 = product.getString("vDate");
				int count1 = product.getInt("vCount");
				if (map.containsKey(date1)) {
					int count2 = map.get(date1) + count1;
					map.remove(date1);
					map.put(date1, count2);
				} else {
					map.put(date1, count1);
				}
			}
			// One slot per day in the window; days with no entry stay 0.
			this.math_array_temp = new ArrayList<Integer>();
			for (int i = 0; i < 18; i++) {
				this.math_array_temp.add(0);
			}
			for (int i = 0; i < this.data_array_temp.size(); i++) {
				String sdate = this.data_array_temp.get(i).toString();
				for (Map.Entry<String, Integer> entry : map.entrySet()) {
					String date2 = entry.getKey();
					int count2 = entry.getValue();
					if (date2.equals(sdate)) {
						this.math_array_temp.set(i, Integer.valueOf(count2));
					}
				}
			}
			this.XLabel = new ArrayList<String>();
			this.Data = new ArrayList<Integer>();
			this.new_array = new ArrayList<Integer>();
			// Every third day closes a group, so 18 days give six sums, each labelled with its
			// last day.
			for (int i = 0; i < this.math_array_temp.size(); i++) {
				if ((i + 1) % 3 == 0) {
					int k1 = Integer.valueOf(this.math_array_temp.get(i - 2)).intValue();
					int k2 = Integer.valueOf(this.math_array_temp.get(i - 1)).intValue();
					int k3 = Integer.valueOf(this.math_array_temp.get(i)).intValue();
					this.Data.add(Integer.valueOf(k1 + k2 + k3));
					this.new_array.add(Integer.valueOf(k1 + k2 + k3));
					// A yyyyMMdd string loses its year and becomes MM-dd.
					String string = this.data_array_temp.get(i).toString().substring(4);
					StringBuffer sbuffer = new StringBuffer(string);
					sbuffer.insert(2, "-");
					String date = sbuffer.toString();
					this.XLabel.add(date);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Entries use date and count, with dashes stripped so yyyy-MM-dd matches the window. A date
	 * listed twice keeps its last count rather than a sum.
	 */
	private void getData(JSONArray array) {
		try {
			ArrayList<HashMap<String, String>> data_array = new ArrayList<HashMap<String, String>>();
			for (int i = 0; i < array.length(); i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				String date1 = array.getJSONObject(i).getString("date");
				String count1 = array.getJSONObject(i).getString("count");
				map.put(date1.replace("-", "").trim(), count1);
				data_array.add(map);
			}
			this.math_array_temp = new ArrayList<Integer>();
			for (int i = 0; i < 18; i++) {
				this.math_array_temp.add(0);
			}
			for (int i = 0; i < this.data_array_temp.size(); i++) {
				String sdate = this.data_array_temp.get(i).toString();
				for (int m = 0; m < data_array.size(); m++) {
					if (data_array.get(m).containsKey(sdate)) {
						// The count string is parsed as an integer; a non-numeric value ends the
						// parse at that point.
						this.math_array_temp.set(i, Integer.valueOf(data_array.get(m).get(sdate).toString()));
					}
				}
			}
			this.XLabel = new ArrayList<String>();
			this.Data = new ArrayList<Integer>();
			this.new_array = new ArrayList<Integer>();
			// Same 3-day grouping and labels as getProductChartData.
			for (int i = 0; i < this.math_array_temp.size(); i++) {
				if ((i + 1) % 3 == 0) {
					int k1 = Integer.valueOf(this.math_array_temp.get(i - 2)).intValue();
					int k2 = Integer.valueOf(this.math_array_temp.get(i - 1)).intValue();
					int k3 = Integer.valueOf(this.math_array_temp.get(i)).intValue();
					this.Data.add(Integer.valueOf(k1 + k2 + k3));
					this.new_array.add(Integer.valueOf(k1 + k2 + k3));
					String string = this.data_array_temp.get(i).toString().substring(4);
					StringBuffer sbuffer = new StringBuffer(string);
					sbuffer.insert(2, "-");
					String date = sbuffer.toString();
					this.XLabel.add(date);
				}
			}
		} catch (Exception e) {
		}
	}

	public ChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Converts a count to a y pixel. YPointScal is the zero line and larger counts sit higher.
	 * Example: YPointScal 300, YScale 0.5, count 100 gives 250.
	 */
	private float YCoord(int Y) {
		float f = 0.0f;
		try {
			float f1 = Y;
			f = this.YPointScal - (this.YScale * f1);
		} catch (Exception e) {

		}
		return f;
	}

	/**
	 * Layout is recomputed only while XLength is unset or not narrower than the screen.
	 * Subtracting the margins below brings it under that bound, so later draws keep it.
	 */
	private void initialDraw(Canvas canvas) {
		if (XLength <= 0 || XLength >= mScreenWidth) {
			XLength = canvas.getWidth();
			YLength = canvas.getHeight();
			if (XLength <= 0 || XLength >= mScreenWidth) {
				XLength = this.getWidth();
				YLength = this.getHeight();
			}
			// Labels are 12sp. The left and right margins are two label sizes each, and the dates
			// get two label sizes below the zero line.
			this.textSize = DisplayUtil.sp2px(12, getResources().getDisplayMetrics().scaledDensity);
			this.XPoint = (float) (this.textSize * 2);
			XLength -= this.textSize * 4.0f;
			this.YPoint = YLength;
			this.YPointScal = (this.YPoint - (float) (this.textSize * 2));
			if (new_array != null) {
				this.invalidate = true;
			}
		}
		if (this.invalidate) {
			if (new_array != null) {
				// This sort is what lets onDraw find the lowest and highest points at the two ends
				// of new_array.
				Collections.sort(this.new_array);
				// The range is twice the peak, then rounded: up to 10 gives 12, up to 30 gives 40,
				// and larger values go to the next multiple of 60 times 100/60. Example: peak 50
				// gives 100, then 200, so index is 50 and the gridlines read 50, 100, 150.
				// All-zero data gives 12.
				max = (int) ((Integer) new_array.get(this.new_array.size() - 1) / 0.5);
			}
			temp = 0;
			if (max <= 10) {
				max = 12;
			} else if (max > 10 && max <= 30) {
				max = 40;
			} else {
				max = ((max + 59) / 60) * 100;
			}
			// YScale is taken from the full height, not from YPointScal.
			YScale = YLength / (float) max;
			index = (max / 4);
			invalidate = false;
		}
	}

	/**
	 * Filled triangle through the three corners, used as the pointer under a value box.
	 */
	private void drawArrow(float x1, float y1, float x2, float y2, float x3, float y3, Canvas canvas, Path path,
			Paint pointPaint) {
		Path mPath = new Path();
		mPath.moveTo((float) x1, (float) y1);
		mPath.lineTo((float) x2, (float) y2);
		mPath.lineTo((float) x3, (float) y3);
		mPath.close();
		canvas.drawPath(mPath, pointPaint);
	}

	/**
	 * Rounded box with corner radius textSize/2 and the value centered in it. Adding textSize/2 to
	 * the baseline roughly centers the text vertically.
	 */
	private void drawRectangle(float left, float top, float right, float bottom, int value, Canvas canvas, Paint rectPaint, Paint txPaint) {
		String valueText = String.valueOf(value);
		RectF rectF = new RectF();
		rectF.left = left;
		rectF.right = right;
		rectF.top = top;
		rectF.bottom = bottom;
		if (valueText.length() > 3) {
			valueText = valueText.substring(0, valueText.length() - 3) + "K";
		}
		canvas.drawRoundRect(rectF, (float) (this.textSize / 2), (float) (this.textSize / 2), rectPaint);
		canvas.drawText(String.valueOf(value), (left + right) / 2.0F, (top + bottom) / 2.0F + textSize / 2, txPaint);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		initialDraw(canvas); 
		if (this.XLabel != null && this.Data != null && this.XLabel.size() > 0 && this.XLabel.size() > 0 && this.Data.size() > 0 && this.new_array.size() > 0) {
			Paint textPaint = new Paint(); // 文本画笔
			textPaint.setStyle(Paint.Style.FILL);
			textPaint.setStrokeWidth(2);
			textPaint.setAntiAlias(true);
			textPaint.setColor(Color.rgb(221, 217, 216)); // 文本的颜色
			textPaint.setTextSize(textSize); // 文本大小
			textPaint.setTextAlign(Paint.Align.CENTER); // 调整文本对齐中心 
			Paint bgPaint = new Paint(); // 背景画笔
			bgPaint.setStyle(Paint.Style.STROKE);
			bgPaint.setColor(Color.rgb(221, 217, 216));
			bgPaint.setStrokeWidth(3);
			bgPaint.setPathEffect(new DashPathEffect(new float[] { 5, 5, 5, 5 }, 2)); // 文本的等级虚线
			Paint linePaint = new Paint(); // 点线划笔
			linePaint.setStyle(Paint.Style.STROKE);
			linePaint.setColor(Color.rgb(255, 208, 128));
			linePaint.setStrokeWidth(3);
			linePaint.setAntiAlias(true);
			Paint pointPaint = new Paint(); // 点画笔
			pointPaint.setAntiAlias(true);
			Paint ngraphPaint = new Paint(); // 图画笔
			ngraphPaint.setAntiAlias(true);
			ngraphPaint.setColor(Color.rgb(255, 247, 231));
			ngraphPaint.setStyle(Paint.Style.FILL);
			Paint ncirclePaint = new Paint(); // 空实心小点画笔
			ncirclePaint.setAntiAlias(true);
			ncirclePaint.setColor(Color.WHITE);
			ncirclePaint.setStyle(Paint.Style.FILL);
			Paint graypointPaint = new Paint(); // 灰色实小点画笔
			graypointPaint.setAntiAlias(true);
			graypointPaint.setColor(Color.GRAY);
			graypointPaint.setStyle(Paint.Style.FILL);
			
			/*线型坐标 */
			Path mPath = null;
			// Three dashed lines at index, 2×index and 3×index. i = 0 is skipped because the X
			// axis is drawn next.
			for (int i = 0; i < 4; i++) {
				mPath = new Path();
				if (i > 0) {
					try {
						mPath.moveTo(this.XPoint, this.YPointScal - (i * this.YScale * index));
						mPath.lineTo(this.XPoint + XLength, this.YPointScal - (i * this.YScale * index));
						mPath.close();
						canvas.drawPath(mPath, bgPaint);
						canvas.drawText(String.valueOf(this.index * i), this.XPoint - textSize,
								(this.YPointScal - (i * this.YScale * index)), textPaint);
					} catch (Exception e) {

					}
				}
			}
			canvas.drawLine(this.XPoint, this.YPointScal, this.XPoint + this.XLength, this.YPointScal, textPaint); // 画X轴
			// Runs for i = 0..5, one column per 3-day group. Columns are XLength/5 apart, so six
			// points span the whole axis.
			for (int i = 0; i * (XLength / 6.0f) < XLength; i++) {
				// Vertical lines only for inner columns; the first and last sit on the chart
				// edges.
				if (i > 0 && i < XLabel.size() - 1) { // 绘制格子
					mPath = new Path();
                    mPath.moveTo(XPoint + i * (XLength / 5.0f), YPointScal);
                    mPath.lineTo(XPoint + i * (XLength / 5.0f), YLength - YPointScal * 2);
					mPath.close();
					canvas.drawPath(mPath, bgPaint);
				}
				try {
					canvas.drawText(XLabel.get(i), XPoint + i * (XLength / 5.0f), YPoint, textPaint); // 在X轴上写入日期
					// Each segment from the previous point is a line plus a filled quad down to
					// the zero line, which gives the shaded area.
					if (i > 0 && YCoord(Data.get(i - 1)) != -999 && YCoord(Data.get(i)) != -999) {
						canvas.drawLine(this.XPoint + ((i - 1) * (XLength / 5.0f)), YCoord(Data.get(i - 1)), this.XPoint
								+ i * (XLength / 5.0f), YCoord(Data.get(i)), linePaint);
						mPath = new Path();
						mPath.moveTo(this.XPoint + ((i - 1) * (XLength / 5.0f)), this.YPointScal);
						mPath.lineTo(this.XPoint + i * (XLength / 5.0f), this.YPointScal);
						mPath.lineTo(this.XPoint + ((i) * (XLength / 5.0f)), YCoord(Data.get(i)));
						mPath.lineTo(this.XPoint + ((i - 1) * (XLength / 5.0f)), YCoord(Data.get(i - 1)));
						mPath.close();
						canvas.drawPath(mPath, ngraphPaint);
					}
				} catch (Exception e) {

				}
			}
			/*顶部标签*/
			boolean falseFlag = false;
			boolean falseFlag2 = false;
			for (int i = 0; i * (XLength / 6.0f) < XLength; i++) {
				if (i > 0 && i < XLabel.size() - 1) {
				}
				try {
					// The first point equal to the minimum gets a gray marker and value box, and
					// the first equal to the maximum an orange one. The flags stop repeats on
					// ties; when all values are equal, the first point is gray and the second
					// orange.
					if (Data.get(i).intValue() == new_array.get(0).intValue() && !falseFlag) {
						pointPaint.setColor(Color.rgb(136, 136, 136));
						pointPaint.setStyle(Paint.Style.FILL);
						canvas.drawCircle(this.XPoint + i * (XLength / 5.0f), YCoord(Data.get(i)), this.textSize / 2,
								pointPaint);
						drawArrow(this.XPoint + i * (XLength / 5.0f), YCoord(Data.get(i)) - this.textSize / 2, this.XPoint
								+ i * (XLength / 5.0f) - this.textSize / 2, YCoord(Data.get(i)) - this.textSize,
								this.XPoint + i * (XLength / 5.0f) + this.textSize / 2,
								YCoord(Data.get(i)) - this.textSize, canvas, mPath, pointPaint);
						drawRectangle(this.XPoint + i * (XLength / 5.0f) - (this.textSize + this.textSize / 2),
								YCoord(Data.get(i)) - this.textSize * 3, this.XPoint + i * (XLength / 5.0f) + this.textSize
										+ this.textSize / 2, YCoord(Data.get(i)) - this.textSize + 1, Data.get(i)
										.intValue(), canvas, pointPaint, textPaint);
						falseFlag = true;
					} else if (Data.get(i).intValue() == new_array.get(Data.size() - 1).intValue() && !falseFlag2) {
						pointPaint.setColor(Color.rgb(255, 135, 31));
						pointPaint.setStyle(Paint.Style.FILL);
						canvas.drawCircle(this.XPoint + i * (XLength / 5.0f), YCoord(Data.get(i)), this.textSize / 2,
								pointPaint);
						drawArrow(this.XPoint + i * (XLength / 5.0f), YCoord(Data.get(i)) - this.textSize / 2, this.XPoint
								+ i * (XLength / 5.0f) - this.textSize / 2, YCoord(Data.get(i)) - this.textSize,
								this.XPoint + i * (XLength / 5.0f) + this.textSize / 2,
								YCoord(Data.get(i)) - this.textSize, canvas, mPath, pointPaint);
						drawRectangle(this.XPoint + i * (XLength / 5.0f) - (this.textSize + this.textSize / 2),
								YCoord(Data.get(i)) - this.textSize * 3, this.XPoint + i * (XLength / 5.0f) + this.textSize
										+ this.textSize / 2, YCoord(Data.get(i)) - this.textSize + 1, Data.get(i)
										.intValue(), canvas, pointPaint, textPaint);
						falseFlag2 = true;
					} else {
						pointPaint.setStyle(Paint.Style.STROKE);
						pointPaint.setStrokeWidth(5);
						pointPaint.setColor(Color.rgb(156, 215, 14));
						canvas.drawCircle(this.XPoint + i * (XLength / 5.0f), YCoord(Data.get(i)), this.textSize / 2 - 2,
								ncirclePaint);
						canvas.drawCircle(this.XPoint + i * (XLength / 5.0f), YCoord(Data.get(i)), this.textSize / 2,
								pointPaint);
					}
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Takes a JSONArray of date/count entries.
	 */
	public void SetInfo(JSONArray array) {
		getAfterDate();
		getData(array);
		postInvalidate();
	}

	/**
	 * Takes a response whose Result.data lists vDate/vCount entries.
	 */
	public void setProductChartDataInfo(JSONObject jsonObject) {
		getAfterDate();
		getProductChartData(jsonObject);
		postInvalidate();
	}

	/**
	 * Every data load goes through here, so initialDraw rescales before the next draw.
	 */
	@Override
	public void postInvalidate() {
		this.invalidate = true;
		super.postInvalidate();
	}

	    /**
	     * Per-user report cache. Keys include the current hour, so an entry is only found within
	     * the hour it was written.
	     */
	    public static final class Support {
        
        static final String TAG = "ChartView.Support";
        
        e getAppService() {
            return f.j();
        }
        
        String getCurrentDateString() {
        	Calendar calendar = Calendar.getInstance();
        	// Calendar months are zero-based, hence the +1. Fields are not zero-padded and are
        	// joined by underscores.
        	return calendar.get(Calendar.YEAR) + "_" + (calendar.get(Calendar.MONTH) + 1) + "_" + calendar.get(Calendar.DAY_OF_MONTH) + "_" + calendar.get(Calendar.HOUR_OF_DAY);
        }
        
        User getCurrentUser() {
            return getAppService().l_();
        }

        /**
         * 获得报表数据缓存
         * 
         * @param dataType
         *            缓存类型
         * @return JSONObject
         */
        public final JSONObject getReportChartDataJsonCache(String dataType) {
            // Returns null on no file, an empty file, or any read or parse error; errors are
            // logged.
            JSONObject jsonObject = null;
            try {
                String cacheFileName = getReportDataCacheFileName(getCurrentUser(), dataType + "_" + getCurrentDateString());
                byte[] bytes = getAppService().c(cacheFileName);
                if (bytes != null && bytes.length > 0) {
                    jsonObject = new JSONObject(new String(bytes, "utf-8"));
                }
            } catch (Exception e) {
                LogUtils.printStackTrace(e);
            }
            return jsonObject;
        }
        
        /**
         * 设置报表数据缓存
         * @param dataType 缓存数据的类型
         * @param jsonData json格式的数据对象
         */
        public final void putReportChartDataJsonCache(String dataType, JSONObject jsonData) {
            try {
            	// Failures are logged, not thrown.
            	String cacheFileName = getReportDataCacheFileName(getCurrentUser(), dataType + "_" + getCurrentDateString());
                getAppService().b(cacheFileName, jsonData.toString().getBytes("utf-8"));
            } catch (Exception e) {
                LogUtils.printStackTrace(e);
            }
        }
    }
	    /**
	     * Path is /.u/<user.c()>/reportData/<itemId>; the cache methods pass dataType plus the
	     * hour stamp as itemId.
	     */
	    public static final String getReportDataCacheFileName(User user, String itemId) {
	            return "/.u/" + user.getUserId() + "/reportData/" + itemId;
	        }
	}
