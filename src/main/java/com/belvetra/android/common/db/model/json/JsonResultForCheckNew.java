/*
 * Holds a JsonResult and a list of MobileModuleChange; both start null.
 */
package com.belvetra.android.common.db.model.json;

import java.util.List;

/**
 * 检测更新返回结果
 */
public class JsonResultForCheckNew {
    public JsonResult JsonResult;
    public List<MobileModuleChange> MobileModuleChanges;
}
