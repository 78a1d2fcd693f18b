/*
 * A BaseClass subtype with one int, MobileModuleId, defaulting to 0. The same type is the element
 * type of the list in JsonResultForCheckNew.
 */
package com.belvetra.android.common.db.model.json;

import com.belvetra.android.common.db.BaseClass;

import net.tsz.afinal.annotation.sqlite.Table;

@Table(name = "MobileModuleChange")
public class MobileModuleChange extends BaseClass {
    public int MobileModuleId;

    public int getMobileModuleId() {
        return MobileModuleId;
    }

    public void setMobileModuleId(int mobileModuleId) {
        MobileModuleId = mobileModuleId;
    }
}
