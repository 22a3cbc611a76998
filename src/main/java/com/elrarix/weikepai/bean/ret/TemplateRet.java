package com.elrarix.weikepai.bean.ret;

import com.elrarix.weikepai.bean.Template;

import com.elrarix.weikepai.util.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

import java.util.List;

/**
 * Response of getrechargecardtemp (card background templates) and setshoprechargecard.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class TemplateRet {

    private int ret;
    private String msg;
    private List<Template> data;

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

    public List<Template> getData() {
        return data;
    }

    public void setData(List<Template> data) {
        this.data = data;
    }
}
