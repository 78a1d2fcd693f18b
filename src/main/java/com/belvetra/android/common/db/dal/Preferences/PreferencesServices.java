/*
 * Gives callers one object for reading and writing three settings objects: server config, version
 * setting and local config. The constructor builds one AbstractPreferencesServices per model class
 * from the same Context. Each getter or setter then passes straight to the matching service's
 * getSetting or setSetting, so a get returns whatever that service currently reads.
 */
package com.belvetra.android.common.db.dal.Preferences;

import android.content.Context;

import com.belvetra.android.common.db.AbstractPreferencesServices;
import com.belvetra.android.common.db.model.Preferences.LocalConfig;
import com.belvetra.android.common.db.model.Preferences.ServerConfig;
import com.belvetra.android.common.db.model.Preferences.VersionSetting;

public class PreferencesServices {

	/**
	 * Created once in the constructor; every accessor pair below delegates to one of these three.
	 */
	AbstractPreferencesServices<ServerConfig> ServerConfigServices;
	AbstractPreferencesServices<VersionSetting> VersionServices;
	AbstractPreferencesServices<LocalConfig> LocalConfigServices;

	public PreferencesServices(Context context) {
		ServerConfigServices = new AbstractPreferencesServices<ServerConfig>(context, ServerConfig.class);
		VersionServices = new AbstractPreferencesServices<VersionSetting>(context, VersionSetting.class);
		LocalConfigServices = new AbstractPreferencesServices<LocalConfig>(context, LocalConfig.class);
	}

	ServerConfig SettingConfig;

	public ServerConfig getSettingConfig() {
		return ServerConfigServices.getSetting();
	}

	public void setSettingConfig(ServerConfig serverSetting) {
		ServerConfigServices.setSetting(serverSetting);
	}

	VersionSetting VersionSetting;

	public VersionSetting getVersionSetting() {
		return VersionServices.getSetting();
	}

	public void setVersionSetting(VersionSetting versionSetting) {
		VersionServices.setSetting(versionSetting);
	}

	LocalConfig LocalConfig;

	public LocalConfig getLocalConfig() {
		return LocalConfigServices.getSetting();
	}

	public void setLocalConfig(LocalConfig versionSetting) {
		LocalConfigServices.setSetting(versionSetting);
	}

}
