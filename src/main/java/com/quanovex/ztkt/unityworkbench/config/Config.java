/*
 * Static string constants shared across the app: base addresses for the app API, app web and
 * resource service, a push prefix and an API key.
 */
package com.quanovex.ztkt.unityworkbench.config;

public class Config {
    public static final String appApi = "http://api.example:81/appapi";
    public static final String appWeb = "http://api.example:81/appWeb";
    public static final String resApi = "http://api.example/resource";
    public static final String product = "";
    public static final String pushPrev = "online_";

    public static final String appApiKey = "YOUR_APP_API_KEY";
}
