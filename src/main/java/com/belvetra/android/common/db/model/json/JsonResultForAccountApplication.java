/*
 * Pairs a status JsonResult with an AccountApplication. JsonResult starts as a fresh instance, so
 * getJsonResult is non-null unless a setter stores null.
 */
package com.belvetra.android.common.db.model.json;

import com.belvetra.android.common.db.model.AccountApplication;

public class JsonResultForAccountApplication {
    /**
     * The field shares its name with its type. Java picks the meaning by context, so new
     * JsonResult() still builds the class.
     */
    public com.belvetra.android.common.db.model.json.JsonResult JsonResult = new JsonResult();
    public AccountApplication accountApplication;

    public JsonResult getJsonResult() {
        return JsonResult;
    }

    public void setJsonResult(JsonResult jsonResult) {
        this.JsonResult = jsonResult;
    }

    public AccountApplication getAccountApplication() {
        return accountApplication;
    }

    public void setAccountApplication(AccountApplication accountApplication) {
        this.accountApplication = accountApplication;
    }
}
