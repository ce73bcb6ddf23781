package com.zallario.adapter.bean;

import com.bellatro.client.android.adapter.AbstractBaseAdapter;

public class KeyWordAdapterBean extends AbstractBaseAdapter.AdapterBean {
    private static final long serialVersionUID = 3840290177767862469L;

    /**
     *  类型 0:显示新加的关扭图标 1:显示关扭词图标 2:显示地区名titlebar 3:显示地区名subtitlebar 4:显示分割线
     * 5:显示地区名筛选
     * */
    public int code;

    /**
     *  关键词
     */
    public String keyWord;

    /**
     * 构造方法
     * @param keyWord 关键词
     */
    public KeyWordAdapterBean(final String keyWord) {
        // code is not set here, so it stays 0, the newly added keyword icon type, until assigned.
        this.keyWord = keyWord;
    }
}
