/*
 * Pairs a JsonResult, created eagerly, with a User that starts null. Both are reached through
 * plain getters and setters.
 */
package com.belvetra.android.common.db.model.json;

import com.belvetra.android.common.db.model.User;

/**
 * App登录返回
 */
public class JsonResultForUser {
    public JsonResult JsonResult = new JsonResult();
    public User user;

    public JsonResult getJsonResult() {
        return JsonResult;
    }

    public void setJsonResult(JsonResult jsonResult) {
        JsonResult = jsonResult;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
