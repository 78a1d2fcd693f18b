package com.belvetra.android.common.db.model.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.alibaba.fastjson.JSON;

/**
 * Server replies parsed into the JsonResultFor* classes, as the services and TaskServiceManager parse them.
 */
public class JsonResultParseTest {

    @Test
    public void replyToAQuestionCarriesItsResultReplyAndQuestion() {
        String body = "{\"JsonResult\":{\"Success\":true,\"Message\":\"回复成功\"},\"ReplyId\":\"12\","
                + "\"Reply\":{\"ReplyId\":12,\"QuestionId\":3,\"IsDoctor\":true,\"Content\":\"多喝水\"},"
                + "\"Question\":{\"QuestionId\":3,\"Replies\":[{\"ReplyId\":12,\"QuestionId\":3}]}}";
        JsonResultForReply result = JSON.parseObject(body, JsonResultForReply.class);
        assertTrue(result.JsonResult.isSuccess());
        assertEquals("回复成功", result.JsonResult.getMessage());
        assertEquals(Integer.valueOf(12), result.getReply().getReplyId());
        assertTrue(result.getReply().isIsDoctor());
        assertEquals("多喝水", result.getReply().getContent());
        assertEquals(1, result.getQuestion().getReplies().size());
        assertEquals(Integer.valueOf(3), result.getQuestion().getReplies().get(0).getQuestionId());
    }
}
