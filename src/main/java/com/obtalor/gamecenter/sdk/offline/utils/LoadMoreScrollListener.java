/*
 * Stores positions in onScroll and, when scrolling settles, checks them to decide whether to post
 * a load-more message. onScroll must have run at least once for the comparison in
 * onScrollStateChanged to use real values.
 */
package com.obtalor.gamecenter.sdk.offline.utils;

import android.os.Handler;
import android.os.Message;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

/**
 * 
 * 滚动到底，加载更多的实现。
 * <p>
 * 满足条件时向Handler发送START_LOAD消息，obj为tag。
 *
 */
public class LoadMoreScrollListener implements AbsListView.OnScrollListener {
	/**
	 * The first visible position, exposed through getHideCount.
	 */
	private int hideCount;
	/**
	 * 最后一个可视item的位置
	 */
	private int currentCountItem;
	/**
	 * 总的item数量
	 */
	private int totalCount = 0;
	
	private BaseAdapter adapter;
	private Handler handler;
	private String tag = null;
	private boolean needLoadMore = true;
	//item总数不超过该值时才发送加载消息
	private int showNums = 0;
	//最后可视项距底部不超过该数量时发送消息
	private int NUM_WHEN_SEND_MSG = 0; 
	
	//默认的开始标识
	private int START_LOAD = -1;
	//加载更多数据
	public static final int LOAD_MORE_APP_DATA_START = 300001;
	//加载更多数据完毕
	public static final int LOAD_MORE_APP_DATA_FINISH = 300002;

	/**
	 * Keeps the defaults: a cap of 0, a distance of 0 and a what of -1. With those values the
	 * total must be 0 or less, so a non-empty list sends nothing until setShowNums raises the cap.
	 */
	public LoadMoreScrollListener(Handler handler, BaseAdapter adapter) {
		this.handler = handler;
		this.adapter = adapter;
	}

	/**
	 * Sets a cap of 50 items, triggers once the last visible row is within 1 of the end, and uses
	 * LOAD_MORE_APP_DATA_START as the message what.
	 */
	public LoadMoreScrollListener(Handler handler, BaseAdapter adapter, String tag, boolean needLoadMore) {
		this.handler = handler;
		this.adapter = adapter;
		this.tag = tag;
		this.needLoadMore = needLoadMore;
		showNums = 50;
		NUM_WHEN_SEND_MSG = 1;
		START_LOAD = LOAD_MORE_APP_DATA_START;
	}
	
	/**
	 * 设置允许触发加载消息的item总数上限
	 * @param num
	 */
	public void setShowNums(int num){		
		this.showNums = num;
	}
	
	/**
	 * 设置开始标识
	 * @param start
	 */
	public void setStartFlag(int start){
		this.START_LOAD = start;
	}
	
	/**
	 * 设置发送消息时的最后一项距底部
	 * @param num
	 */
	public void setNumBottomWhenSendMsg(int num){
		this.NUM_WHEN_SEND_MSG = num;
	}
	

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		this.hideCount = firstVisibleItem;
		// The index of the last visible row. Example: first 10 with 8 visible gives 17.
		this.currentCountItem = firstVisibleItem + visibleItemCount - 1;
		this.totalCount = totalItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// Example: with 20 adapter items and a distance of 1, this fires once the last visible
		// index is 19 or more and the total is at most showNums. The distance is measured against
		// adapter.getCount(), while the cap is checked against the list's own totalItemCount.
		if (needLoadMore && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& currentCountItem >= adapter.getCount() - NUM_WHEN_SEND_MSG
				&& totalCount <= showNums
				&& handler != null) {

			// Each idle event that meets the conditions sends another message.
			// setNeedLoadMore(false) is the switch that stops them.
			Message msg = new Message();
			msg.what = START_LOAD;
			msg.obj = tag;
			handler.sendMessage(msg);

		}

	}

	public int getHideCount(){
		return hideCount;
	}
	
	public void setTag(String tag){
		this.tag = tag;
	}
	
	public String getTag(){
		return tag;
	}
	
	public void setNeedLoadMore(boolean needLoadMore){
		this.needLoadMore = needLoadMore;
	}
	
	public boolean getNeedLoadMore(){
		return this.needLoadMore;
	}
	
}
