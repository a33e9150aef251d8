package com.zalvivio.cooperation.presenter;

/**
 * 获取用户当前位置的P层
 * 
 */
public interface IWelcomePresenter {

	// 启动定位功能
	void startLocation();

}
