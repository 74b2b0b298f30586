/*
 * Serializable push notification payload holding a title, a summary, a string map of extra data
 * and an alert flag, with chaining setters. alert starts as true, so a message vibrates and rings
 * unless setAlert(false) is called.
 */
package com.quanovex.ztkt.unityworkbench.pojo;

import java.io.Serializable;
import java.util.Map;

public class PushMessage implements Serializable {
    //推送消息标题
    private String title;
    //消息摘要
    private String summary;
    //额外的消息数据
    private Map<String, String> extra;
    //通知栏是否产生震动和铃声 true产生震动和声音 false不产生
    private boolean alert = true;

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

    /**
     * Keeps the caller's map reference rather than a copy, so later changes to that map show
     * through getExtra. Serializing also requires the map object itself to be Serializable.
     */
    public PushMessage setExtra(Map<String, String> extra) {
        this.extra = extra;
        return this;
    }

    public boolean isAlert() {
        return alert;
    }

    public PushMessage setAlert(boolean alert) {
        this.alert = alert;
        return this;
    }
}
