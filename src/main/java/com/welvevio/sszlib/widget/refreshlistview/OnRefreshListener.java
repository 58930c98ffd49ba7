package com.welvevio.sszlib.widget.refreshlistview;

/**
 * Two callbacks: pull-down refresh and loading more at the bottom.
 */
public interface OnRefreshListener {
	/**
	 * Called when the list should be refreshed. 下拉刷新回调
	 */
	public void onRefresh();
	
	/**底部加载更多回调
	 * 
	 */
	public void onLoadMoreData();

}
