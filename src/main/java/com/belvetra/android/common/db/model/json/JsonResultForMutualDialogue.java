/*
 * Holds a JsonResult, created eagerly, a single MutualDialogue and a list field named
 * MutualDialogues. The list is declared with MutualAttention elements and has no accessor, so it
 * is reached only through its public field.
 */
package com.belvetra.android.common.db.model.json;

import com.belvetra.android.common.db.model.MutualAttention;
import com.belvetra.android.common.db.model.MutualDialogue;

import java.util.List;

public class JsonResultForMutualDialogue {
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
