/*
 * Keeps only the result code and the Message list; unlike most responses here it has no msg field,
 * so no server text is available from it.
 */
package com.elrarix.weikepai.bean.ret;

import com.elrarix.weikepai.bean.Message;

import com.elrarix.weikepai.util.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

import java.util.List;

/**
 * Response of getshopmessage: the shop's messages.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class MessageRet {

    private int ret;
    private List<Message> data;

    public int getRet() {
        return ret;
    }

    public List<Message> getData() {
        return data;
    }
}
