package com.bellatro.android.event;

/**
 * 网页加载失败事件。事件类型本身即是全部内容。
 */
public class PageLoadErrorEvent {
}
