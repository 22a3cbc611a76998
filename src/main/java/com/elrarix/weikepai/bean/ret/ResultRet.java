package com.elrarix.weikepai.bean.ret;

import com.elrarix.weikepai.util.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * 只带结果码和提示信息的返回（同 bean.ResultRet）
 */
@HttpResponse(parser = JsonResponseParser.class)
public class ResultRet extends com.elrarix.weikepai.bean.ResultRet {
}
