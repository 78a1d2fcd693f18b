/*
 * Has the same shape as JsonResultForMutualDialogue: an eager JsonResult, a MutualDialogue, and a
 * MutualDialogues list declared with MutualAttention elements. The list is reached only through
 * its public field.
 */
package com.belvetra.android.common.db.model.json;

import com.belvetra.android.common.db.model.MutualAttention;
import com.belvetra.android.common.db.model.MutualDialogue;

import java.util.List;

public class JsonResultForMutualDynamic {
    public JsonResult JsonResult = new JsonResult();
    public MutualDialogue mutualDialogue;
    public List<MutualAttention> MutualDialogues;

    public JsonResult getJsonResult() {
        return JsonResult;
    }

    public void setJsonResult(JsonResult jsonResult) {
        JsonResult = jsonResult;
    }

    public MutualDialogue getMutualDialogue() {
        return mutualDialogue;
    }

    public void setMutualDialogue(MutualDialogue mutualDialogue) {
        this.mutualDialogue = mutualDialogue;
    }
}
