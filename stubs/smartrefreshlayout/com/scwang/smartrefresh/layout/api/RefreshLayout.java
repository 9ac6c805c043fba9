/*
 * Stand-in for SmartRefreshLayout (com.scwang.smartrefresh:SmartRefreshLayout, not served): the
 * refresh layout as its listeners and headers see it.
 */
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener);

    /** Allows or stops pulling up (and scrolling to the end) to load more. */
    RefreshLayout setEnableLoadMore(boolean enabled);

    /** Ends a running refresh and lets the header close. */
    RefreshLayout finishRefresh();

    /** Ends a running load-more. */
    RefreshLayout finishLoadMore();

    /** Ends a running load-more and asks for no more until the next refresh. */
    RefreshLayout finishLoadMoreWithNoMoreData();
}
