/*
 * Holds a JsonResult, a String ReplyId, a Reply and a Question. Unlike most of the sibling
 * wrappers, JsonResult has no initializer here, so getJsonResult returns null until setJsonResult
 * runs.
 */
package com.belvetra.android.common.db.model.json;

import com.belvetra.android.common.db.model.Question;
import com.belvetra.android.common.db.model.Reply;

/**
 * 咨询回复类
 */
public class JsonResultForReply {
    public JsonResult JsonResult;
    public String ReplyId;
    public Reply Reply;
    public Question Question;

    public JsonResult getJsonResult() {
        return JsonResult;
    }

    public void setJsonResult(JsonResult jsonResult) {
        JsonResult = jsonResult;
    }

    public String getReplyId() {
        return ReplyId;
    }

    public void setReplyId(String replyId) {
        ReplyId = replyId;
    }

    public com.belvetra.android.common.db.model.Reply getReply() {
        return Reply;
    }

    public void setReply(com.belvetra.android.common.db.model.Reply reply) {
        Reply = reply;
    }

    public com.belvetra.android.common.db.model.Question getQuestion() {
        return Question;
    }

    public void setQuestion(com.belvetra.android.common.db.model.Question question) {
        Question = question;
    }
}
