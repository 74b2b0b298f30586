package com.quanovex.devframework.httpclient;

import java.util.List;
import java.util.Map;

/**
 * 全局参数创建器：每次请求时生成要追加的 url 参数、表单字段和请求头。
 * 返回 null 或空列表表示不追加；key 为空或 value 为 null 的项被忽略。
 */
public interface IGlobalParamCreator {

    /**
     * @param url    当前已构建的 url
     * @param method 请求方法(GET、POST、PUT、DELETE)
     * @param params 本次请求已有的参数
     * @return 追加到 url 的参数
     */
    List<Map.Entry<String, String>> globalUrlParam(String url, String method, List<Map.Entry<String, String>> params);

    /**
     * 仅在表单(FORM)请求时调用
     *
     * @return 追加到表单的字段
     */
    List<Map.Entry<String, String>> globalFieldParam(String url, String method, List<Map.Entry<String, String>> params);

    /**
     * @return 追加的请求头
     */
    List<Map.Entry<String, String>> globalHeaderParam(String url, String method, List<Map.Entry<String, String>> params);
}
