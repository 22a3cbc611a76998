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
    private String msg;
    private List<Message> data;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<Message> getData() {
        return data;
    }

    public void setData(List<Message> data) {
        this.data = data;
    }
}
