/*
 * Pairs a JsonResult, created eagerly, with a Patient that starts null. Both are reached through
 * plain getters and setters.
 */
package com.belvetra.android.common.db.model.json;

import com.belvetra.android.common.db.model.Patient;

/**
 * 患者返回数据类
 */
public class JsonResultForPatient {
    public JsonResult JsonResult = new JsonResult();
    public Patient patient;

    public JsonResult getJsonResult() {
        return JsonResult;
    }

    public void setJsonResult(JsonResult jsonResult) {
        JsonResult = jsonResult;
    }

    public Patient getPatient() {
        return patient;
    }

    public void setPatient(Patient patient) {
        this.patient = patient;
    }
}
