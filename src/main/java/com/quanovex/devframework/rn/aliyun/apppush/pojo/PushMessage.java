/*
 * Serializable carrier for a popup push message: a title, a summary and a string map of extras.
 * Each setter returns this, so a message can be built in one chained expression.
 */
package com.quanovex.devframework.rn.aliyun.apppush.pojo;

import java.io.Serializable;
import java.util.Map;

/***
 * 推送消息
 */
public class PushMessage implements Serializable {
    private String title;
    private String summary;
    /**
     * May be left null; receivers get it exactly as it was set.
     */
    private Map<String, String> extra;

    public String getTitle() {
        return title;
    }

    public PushMessage setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getSummary() {
        return summary;
    }

    public PushMessage setSummary(String summary) {
        this.summary = summary;
        return this;
    }

    public Map<String, String> getExtra() {
        return extra;
    }

    public PushMessage setExtra(Map<String, String> extra) {
        this.extra = extra;
        return this;
    }
}
