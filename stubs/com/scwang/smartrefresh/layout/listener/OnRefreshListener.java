// Stand-in for SmartRefreshLayout's refresh callback (library not served): called when a pull-down at the top is released.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public interface OnRefreshListener {
    void onRefresh(SmartRefreshLayout refreshLayout);
}
