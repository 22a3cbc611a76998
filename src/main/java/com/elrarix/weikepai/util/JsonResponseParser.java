/*
 * An xUtils response parser that turns each response body into the requested result type with one
 * shared Gson instance; checkResponse accepts every response without checking it.
 */
package com.elrarix.weikepai.util;

import com.google.gson.Gson;

import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

import java.lang.reflect.Type;

/**
 * 用 Gson 把返回的 JSON 解析成 @HttpResponse 标注的实体
 */
public class JsonResponseParser implements ResponseParser {

    private static final Gson GSON = new Gson();

    @Override
    public void checkResponse(UriRequest request) throws Throwable {
    }

    @Override
    public Object parse(Type resultType, Class<?> resultClass, String result) throws Throwable {
        return GSON.fromJson(result, resultType);
    }
}
