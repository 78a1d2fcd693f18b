package com.belvetra.android.core;

/**
 * 界面与后台任务的约定：TaskServiceManager完成任务后调用refresh把结果交给发起任务的界面
 */
public interface IActivity {
	/**
	 * 初始化（发起数据请求等）
	 */
	public void init();

	/**
	 * 任务完成后刷新界面
	 * 
	 * @param param
	 *            TaskServiceManager传入（任务结果或列表, Task）
	 */
	public void refresh(Object... param);
}
