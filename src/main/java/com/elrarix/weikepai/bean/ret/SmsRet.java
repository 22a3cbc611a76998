package com.elrarix.weikepai.bean.ret;

import com.elrarix.weikepai.util.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * Response of shopPushMsg and getsmstemplate, carrying only ret and msg (as bean.ResultRet).
 */
@HttpResponse(parser = JsonResponseParser.class)
public class SmsRet extends com.elrarix.weikepai.bean.ResultRet {
}
