/*
 * Shows a paged list of users who viewed the current user, under a list header that holds a total
 * count and a 15-day line chart of daily view counts. doLoad asks the user service for one page,
 * and loadCallback parses the response in handleResponse. On a refresh it also keeps the total and
 * the per-day counts, then posts itself to mHandler so run() updates the adapter, the count text
 * and the chart. The header views are created once in initChartView. Each refresh rebuilds the
 * chart through fillChart, which calls buildChartData; that in turn recomputes the date keys the
 * server's dates are matched against. The isRefresh field is shared by doLoad and the callback, so
 * the callback acts on the flag of the latest load.
 */
package com.zallario.app.contacts;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zallario.R;
import com.zallario.adapter.UserAdapter;
import com.zallario.adapter.bean.UserBean;
import com.zallario.widget.ChartView;
import com.bellatro.android.util.JSONUtils;
import com.bellatro.client.android.app.AbstractListActivity;
import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.service.ApiService;
import com.bellatro.client.android.service.ResponseCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

import org.json.JSONArray;
import org.json.JSONObject;

public class WhoSawMeActivity extends AbstractListActivity {

    private ChartView chartView;
    private final ChartView.Support chartSupport = new ChartView.Support();
    private LineChartView lineChartView;
    private TextView countText;
    private ViewGroup emptyView;
    private UserAdapter adapter;
    /**
     * Number of users requested per page from getWhoSawMeList.
     */
    private int pageSize = 20;
    /**
     * Set only from refresh responses, from the "totalcount15" key with 0 as default, and shown in
     * countText by run().
     */
    int totalCount;
    private long targetUserId;
    public boolean isRefresh;
    private boolean pendingRefresh = false;
    private boolean loaded = false;

    /**
     * Replaced by buildChartData on every refresh; fillChart then adds its axes and fills its
     * points.
     */
    private LineChartData lineData;
    /**
     * These flags style only the first, data-carrying line of each series in buildChartData.
     */
    private boolean hasLines = true;
    private boolean hasPoints = true;
    private boolean cubic = true;
    private boolean hasLabels = false;
    private boolean filled = true;

    private int seriesCount = 1;// 折线数量
    private int seriesCapacity = 3;
    /**
     * Must stay equal to the 15 keys initDateKeys builds, since fillChart reads dateKeys at
     * indices 0 to pointCount-1.
     */
    private int pointCount = 15;
    private ArrayList<String> dateKeys;
    /**
     * Every cell starts at the Java default of 0, so all chart points begin at zero until
     * fillChart sets them.
     */
    float chartValues[][] = new float[seriesCapacity][pointCount];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.see_me_who);
        super.onCreate(savedInstanceState);
        getCommonHelper().titleText.setText(R.string.text_who_saw_me);
        getCommonHelper().showBackButton();

        emptyView = (ViewGroup) findViewById(R.id.layout_empty);
        adapter = new UserAdapter(this, getListView(), 0);
        adapter.onClickListener = getPhotoHelper().userClickListener;
        // The chart header is added to the list before setAdapter is called, the order ListView
        // requires on older Android versions.
        initChartView();
        setAdapter(adapter);

        getListView().setOnItemClickListener(itemClickListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, final View view, final int pos, long id) {
            final UserBean userBean = (UserBean)parent.getItemAtPosition(pos);
            // A relationType of 0 is passed on as 1. The bean object itself is changed before it
            // is put into the intent.
            if ( userBean.relationType == 0 ) {
                userBean.relationType = 1;
            }
            Intent intent = new Intent(WhoSawMeActivity.this, UserDetailActivity.class);
            intent.putExtra("extra_longUserId", userBean.userID);
            intent.putExtra("extra_obj", userBean);
            startActivity(intent);
        }
    };

    @Override
    protected boolean hasFooter() {
        return true;
    }

    @Override
    public void doLoad(boolean isRefresh) {
        // Kept in a field because loadCallback reads it later to decide whether to clear the list
        // and redraw the chart.
        this.isRefresh = isRefresh;
        onLoadStart(this.isRefresh);
        targetUserId = getCurrentUser().userID;
        getUserService().getWhoSawMeList(incrementPageIndex(this.isRefresh), pageSize, loadCallback);

    }

    @Override
    protected String getEmptyMessage() {
        return getString(R.string.text_empty_who_see);
    }

    public final ResponseCallback<ApiResult> loadCallback = new ResponseCallback<ApiResult>() {

        // Buffer filled by handleResponse and drained by run(), which moves its users into the
        // adapter.
        public final ArrayList<UserBean> users = new ArrayList<UserBean>();
        JSONArray resList;
        JSONArray  checkedCounts;

        @Override
        public void onStart() {
            // Clears users left over from an earlier load before a new request fills the buffer.
            users.clear();
        }

        @Override
        public void onComplete() {
            super.onComplete();
        }

        @Override
        public void onFinish(ApiResult result, ApiService.RequestType requestType) {
            handleResponse(result, requestType);
        }

        @Override
        public void run() {
            // Only a refresh clears the list and redraws the count and chart; later pages are
            // appended below the existing rows.
            if (isRefresh) {
                adapter.clearBeans();
                countText.setText(String.valueOf(totalCount));
                // After any successful refresh this is at least an empty array, since the lookup
                // defaults to EMPTY_JSONARRAY; it is null only before the first one.
                if(checkedCounts != null){
                    fillChart(checkedCounts);
                }
            }
            adapter.addBeans(users);
            adapter.notifyDataSetChanged();
            onLoadComplete(isRefresh, users.isEmpty());
            // Emptied after the users are handed to the adapter, so a later run() does not add
            // them a second time.
            users.clear();
        }

        @Override
        public void onError(Exception e) {
            onLoadError(e);
        }

        private void handleResponse(final ApiResult response, final ApiService.RequestType requestType) {
            // A failed response shows the server's error and ends the load as failed, so the list
            // keeps what it shows.
            if (response.isSuccess()) {
                final JSONObject results = response.data;
                // Paging responses skip these keys, so the count and chart keep the values from
                // the last refresh.
                if (isRefresh) {
                    totalCount = JSONUtils.getInt(results, "totalcount15", 0);
                    checkedCounts = JSONUtils.getJSONArray(results, "checkedCount", JSONUtils.EMPTY_JSONARRAY);
                }
                resList = JSONUtils.getJSONArray(results, "resList", JSONUtils.EMPTY_JSONARRAY);
                users.clear();
                if (resList != null) {
                    users.addAll(UserBean.parseList(resList));
                }
            } else {
                getPhotoHelper().showApiError(response, R.string.load_error);
                onLoadError(new Exception("getWhoSawMeList failed"));
                return;
            }
            // Posting this Runnable makes run() do the adapter and view updates through mHandler
            // instead of inside the callback.
            mHandler.post(this);
        }
    };

    // Adds headroom above the highest value so the top of the chart is not cut off.
    private float padValue(float value){
        // The step grows with the magnitude of the value. For example, 1234 becomes 1734 and 7
        // becomes 9, while 0 becomes 2, so a chart with no views still has some height.
        if(value >= 100000)
            return value + 50000;
        else if(value >= 10000)
            return value + 5000;
        else if(value >= 1000)
            return value + 500;
        else if(value >= 100)
            return value + 50;
        else if(value >= 10)
            return value + 5;
        else
            return value + 2;
    }
    /**
     * Builds fresh chart data and labels the X axis from dateKeys. It then writes each day's count
     * from jsonArray into the first line and sizes the viewport to the highest count.
     */
    private void fillChart(JSONArray jsonArray) {
        //生成图表数据
        buildChartData();
        //设置X轴下面的字样
        final List<AxisValue> axisXValues = new ArrayList<>();
        for (int i = 0; i < pointCount; ++i) {
            // Keys are yyyyMMdd, so dropping the first four characters leaves MMdd. Inserting "-"
            // at index 2 then gives an MM-dd label.
            String chartDate = dateKeys.get(i).toString().substring(4);
           StringBuffer chartDateBuffer = new StringBuffer(chartDate);
           chartDateBuffer.insert(2,"-");
           chartDate = chartDateBuffer.toString();

            axisXValues.add(new AxisValue(i).a(chartDate));
        }
        // X轴相关设置
        Axis axisX = new Axis(axisXValues)
                .a(false)
                .d(5)
                .a(Color.parseColor("#8B8B8B"))
                .c(11)
                .b(Color.parseColor("#EAEAEA"));

        // Y轴相关设置
        Axis axisY = new Axis()
                .d(6)
                .a(Color.parseColor("#FFA917"))
                .c(11)
                .b(Color.parseColor("#EAEAEA"))
                .a(true);

        //将处理的数据设置给数据
        lineData.a(axisX);// X轴
        lineData.b(axisY);   // Y轴

        lineChartView.setLineChartData(lineData);

        // Tracks the highest count written, which sets the chart height through padValue and
        // setViewport.
        float maxValue = 0;
        //初始化图表数据
        List<Line> lines2 = lineData.m();
        boolean flag = true;
        for(Line line : lines2){
            int currentValue = 0;
            for(PointValue point : line.b()){
                // For every line after the first, each point is skipped before currentValue is
                // incremented, so those lines keep their zeros.
                if(!flag){
                    continue;
                }
                float value = 0;
                try{
                    // Scans the whole array for every point. The last entry whose date, with
                    // dashes removed, equals this point's yyyyMMdd key sets the value, and a day
                    // with no matching entry stays 0.
                    for(int i = 0; i < jsonArray.length(); i++) {  //遍历的是数组
                        String dateValue = jsonArray.getJSONObject(i).getString("date");
                        String countValue = jsonArray.getJSONObject(i).getString("count");
                        String newValue = dateValue.replace("-","").trim();

                        if(newValue.equals(dateKeys.get(currentValue))){
                            value = Float.parseFloat(countValue);
                        }
                    }
                } catch(Exception e){
                    // keep the value found so far
                }
                point.b(point.b(), value);
                maxValue = maxValue < value ? value : maxValue;

                // A zero-count day gets an empty label string; any other day gets its count
                // truncated to an int.
                if(value == 0){
                    point.a("");
                }else{
                    point.a("" + (int)value);// 数据
                }
                currentValue++;
            }

            // 只有第一条折线填入数据
            flag = false;
        }
        // padding maxValue
        setViewport(padValue(maxValue));

        //更新图表
        lineChartView.a();
    }



    /**
     *  Reset viewport based to fit graph data.
     *
     * @param maxHeight:  graph data maximum y
     */
    private void setViewport(float maxHeight) {
        // Starts from a copy of the current maximum viewport and sets its bounds from maxHeight
        // and pointCount. The same viewport is then used as both the maximum and the current one.
        final Viewport v = new Viewport(lineChartView.getMaximumViewport());
        v.a = 0;
        v.d = 0;
        v.b = maxHeight;
        v.c = pointCount;
        lineChartView.setMaximumViewport(v);
        lineChartView.setCurrentViewport(v);
    }

    private void initChartView() {
        View rootView = getLayoutInflater().inflate(R.layout.contact_who_see_heard, null);
        chartView = (ChartView) rootView.findViewById(R.id.chartView);
        lineChartView = (LineChartView) rootView.findViewById(R.id.line_chart_view);
        countText = (TextView) rootView.findViewById(R.id.text_see_number);
        // Turning off automatic viewport calculation keeps the bounds set by setViewport from
        // being recomputed from the data.
        lineChartView.setViewportCalculationEnabled(false);
        lineChartView.setValueTouchEnabled(false);
        // The empty listener makes the header consume its own taps, so they do not reach
        // itemClickListener, which casts each tapped row to UserBean.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        getListView().addHeaderView(rootView);

    }
    // 最近15天的日期(yyyyMMdd)
    private void initDateKeys() {

        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");

        dateKeys = new ArrayList<String>();
        // Counting i down from 14 to 0 gives 15 keys, oldest first. A new Calendar is taken each
        // time, so every offset is measured from the current date.
        for (int i=14; i>=0; i--) {

            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DATE, -i);

           String dateValue = format.format(calendar.getTime()).toString();
            Log.d("**********-", dateValue);
            dateKeys.add(dateValue);

        }
        // Zero-padded yyyyMMdd strings sort in date order, so sorting keeps the keys in
        // chronological order.
        Collections.sort(dateKeys);
    }

    /**
     * 生成图表数据
     */
    private void buildChartData() {
        initDateKeys();
        final List<Line> lines = new ArrayList<Line>();
        // With seriesCount 1 this adds three lines: the data line at index 0, which fillChart
        // fills, and two more over the zero-valued values2.
        for (int i = 0; i < seriesCount; ++i) {

            final List<PointValue> values = new ArrayList<PointValue>();
            for (int j = 0; j < pointCount; ++j) {
                values.add(new PointValue(j, chartValues[i][j]));
            }


            Line line = new Line(values);
            line.a(Color.parseColor("#FFD48B"));
            line.e(hasLabels);
            line.c(filled);//填充版
            line.b(hasPoints);//false = 直线   true = 圆点
            line.g(cubic); //点与点之间的连接线，true：平滑的曲线 ，false：折线
            line.a(hasLines);//是否用线显示。如果为false 则没有曲线只有点显示
            line.a(ValueShape.CIRCLE);// 圆
            line.c(1);// 线宽1dp
            line.d(false);
            lines.add(line);

            // This list is shared by line2 and line3, so both lines draw the same all-zero points.
            final List<PointValue> values2 = new ArrayList<PointValue>();
            for (int j = 0; j < pointCount; ++j) {
                values2.add(new PointValue(j, 0));
            }

            Line line2 = new Line(values2);
            line2.b(false);
            line2.a(true);
            line2.d(false);
            line2.c(2);
            line2.b(Color.parseColor("#FFA917"));
            line2.a(ValueShape.CIRCLE);
            lines.add(line2);

            Line line3 = new Line(values2);
            line3.b(false);
            line3.a(true);
            line3.d(false);
            line3.c(1);
            line3.b(Color.parseColor("#FFFFFF"));
            line3.a(ValueShape.CIRCLE);
            lines.add(line3);
        }

        lineData = new LineChartData(lines);
    }

}
