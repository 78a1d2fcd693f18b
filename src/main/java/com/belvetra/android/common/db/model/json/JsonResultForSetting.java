/*
 * Extends BaseClass with a ServerConfig named settings and a JsonResult; both start null.
 */
package com.belvetra.android.common.db.model.json;

import com.belvetra.android.common.db.BaseClass;
import com.belvetra.android.common.db.model.Preferences.ServerConfig;

public class JsonResultForSetting extends BaseClass {
    public ServerConfig settings;
    public JsonResult JsonResult;
}
