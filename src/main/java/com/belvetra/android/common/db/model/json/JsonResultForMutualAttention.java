/*
 * Holds a JsonResult, created eagerly, plus a single MutualAttention, lists of MutualAttention and
 * MutualDynamic, and a PassiveUser. Only JsonResult, MutualAttention and PassiveUser have
 * accessors. The two lists are reached only through their public fields.
 */
package com.belvetra.android.common.db.model.json;

import com.belvetra.android.common.db.model.MutualAttention;
import com.belvetra.android.common.db.model.MutualDynamic;
import com.belvetra.android.common.db.model.User;

import java.util.List;

public class JsonResultForMutualAttention {
    public JsonResult JsonResult = new JsonResult();
    public MutualAttention MutualAttention;
    public List<MutualAttention> MutualAttentions;
    public List<MutualDynamic> MutualDynamics;
    public User PassiveUser;

    public User getPassiveUser() {
        return PassiveUser;
    }

    public void setPassiveUser(User passiveUser) {
        PassiveUser = passiveUser;
    }

    public JsonResult getJsonResult() {
        return JsonResult;
    }

    public void setJsonResult(JsonResult jsonResult) {
        JsonResult = jsonResult;
    }

    public MutualAttention getMutualAttention() {
        return MutualAttention;
    }

    /**
     * Despite its name, this stores the whole MutualAttention object passed in, in the
     * MutualAttention field; no ID is extracted.
     */
    public void setMutualAttentionId(MutualAttention mutualAttention) {
        MutualAttention = mutualAttention;
    }


}
