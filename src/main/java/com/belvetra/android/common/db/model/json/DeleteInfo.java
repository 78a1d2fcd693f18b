/*
 * Extends BaseClass with two int fields, ModuleId and MainObjectId. Both default to 0 and are
 * reached through plain getters and setters.
 */
package com.belvetra.android.common.db.model.json;

import com.belvetra.android.common.db.BaseClass;

public class DeleteInfo extends BaseClass {
    public int ModuleId;
    public int MainObjectId;

    public int getModuleId() {
        return ModuleId;
    }

    public void setModuleId(int moduleId) {
        ModuleId = moduleId;
    }

    public int getMainObjectId() {
        return MainObjectId;
    }

    public void setMainObjectId(int mainObjectId) {
        MainObjectId = mainObjectId;
    }

}
