/*
 * Pairs a JsonResult, created eagerly, with a QuestionnaireHepaticCarcinoma that starts null. The
 * accessors spell the types with fully qualified names. Each field shares its name with its type,
 * and the full names make clear which class is meant; they resolve to the same classes as the
 * import and the package.
 */
package com.belvetra.android.common.db.model.json;

import com.belvetra.android.common.db.model.QuestionnaireHepaticCarcinoma;

public class JsonResultForQuestionnaireHepaticCarcinoma {
    public JsonResult JsonResult = new JsonResult();

    public QuestionnaireHepaticCarcinoma QuestionnaireHepaticCarcinoma;
    public com.belvetra.android.common.db.model.json.JsonResult getJsonResult() {
        return JsonResult;
    }

    public com.belvetra.android.common.db.model.QuestionnaireHepaticCarcinoma getQuestionnaireHepaticCarcinoma() {
        return QuestionnaireHepaticCarcinoma;
    }

    public void setQuestionnaireHepaticCarcinoma(com.belvetra.android.common.db.model.QuestionnaireHepaticCarcinoma questionnaireHepaticCarcinoma) {
        QuestionnaireHepaticCarcinoma = questionnaireHepaticCarcinoma;
    }

    public void setJsonResult(com.belvetra.android.common.db.model.json.JsonResult jsonResult) {
        JsonResult = jsonResult;
    }
}
