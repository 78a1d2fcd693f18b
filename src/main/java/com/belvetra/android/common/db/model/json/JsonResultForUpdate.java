/*
 * Extends BaseClass to carry a VersionSetting named settings, a JsonResult and a SettingConfig
 * named mobilePersonalSetting. All three start null. The accessors spell the Preferences types
 * with fully qualified names, which refer to the same imported classes.
 */
package com.belvetra.android.common.db.model.json;

import com.belvetra.android.common.db.BaseClass;
import com.belvetra.android.common.db.model.Preferences.SettingConfig;
import com.belvetra.android.common.db.model.Preferences.VersionSetting;

public class JsonResultForUpdate extends BaseClass {
    public VersionSetting settings;
    public JsonResult JsonResult;
    public SettingConfig mobilePersonalSetting;

    public JsonResult getJsonResult() {
        return JsonResult;
    }

    public void setJsonResult(JsonResult jsonResult) {
        JsonResult = jsonResult;
    }

    public com.belvetra.android.common.db.model.Preferences.VersionSetting getSettings() {
        return settings;
    }

    public void setSettings(com.belvetra.android.common.db.model.Preferences.VersionSetting settings) {
        this.settings = settings;
    }

    public com.belvetra.android.common.db.model.Preferences.SettingConfig getMobilePersonalSetting() {
        return mobilePersonalSetting;
    }

    public void setMobilePersonalSetting(com.belvetra.android.common.db.model.Preferences.SettingConfig mobilePersonalSetting) {
        this.mobilePersonalSetting = mobilePersonalSetting;
    }
}
