/*
 * Tab list callbacks for refresh, an empty result and load, plus selecting a tab by index.
 */
package com.nd.overseas.ui.callback;

public interface TabListView {

	void onRefresh();

	void onEmpty();


	void onLoad();

	void setTabIndex(int index);
}
