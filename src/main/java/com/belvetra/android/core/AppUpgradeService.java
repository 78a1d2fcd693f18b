package com.belvetra.android.core;

/**
 * 应用升级服务。升级包的下载和安装由UpdateService完成，本服务只在主界面、设置界面销毁时被停止，
 * 没有自己的工作，全部行为继承自BaseService。
 */
public class AppUpgradeService extends BaseService {
}
