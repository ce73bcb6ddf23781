/*
 * Carries the number of the tab whose order list should reload.
 */
package main.com.bellatro.order_lib.adapter.bean;

/**
 * 通知订单列表刷新：只有 tab 号等于 tabNum 的列表重新加载。
 */
public class RefreshTab {

    public int tabNum;

    public RefreshTab(int tabNum) {
        this.tabNum = tabNum;
    }
}
