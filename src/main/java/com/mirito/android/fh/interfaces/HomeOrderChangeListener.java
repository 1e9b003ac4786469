package com.mirito.android.fh.interfaces;

/**
 * 主页 监听界面切换，以进行数据的更新
 */

public interface HomeOrderChangeListener {

    /*切换为服务中界面*/
    public void onRefreshInservice();

    /*切换为订单界面*/
    public void onSelectOrderFrag();
}
