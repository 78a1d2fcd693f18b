/*
 * Outcome the server returns for a request, holding whether it succeeded and a message; a new
 * instance reports failure until Success is set.
 */
package com.belvetra.android.common.db.model.json;

import java.io.Serializable;

/**
 * 服务器返回结果: 是否成功及提示信息
 */
public class JsonResult implements Serializable {
    /**
     * 是否成功
     */
    public boolean Success;
    /**
     * 提示信息
     */
    public String Message;

    public boolean isSuccess() {
        return Success;
    }

    public void setSuccess(boolean success) {
        Success = success;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }
}
