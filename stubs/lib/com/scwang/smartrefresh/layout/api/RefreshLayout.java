// Stand-in for SmartRefreshLayout 1.0.x's RefreshLayout (no registry serves it): the layout handed to its listeners.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {

    RefreshLayout finishRefresh();

    RefreshLayout finishLoadmore(int delayed);
}
