package com.fenvavio.xiaotaoya.api;

/**
 * 应用配置：服务器地址等由运行设置（系统属性），代码中不写地址
 */
public class AppConfig {

    /** 服务器地址，系统属性 host.server.url */
    public static String serverUrl = System.getProperty("host.server.url", "");
    /** H5页面地址，系统属性 host.h5.url，未设置时取服务器地址 */
    public static String h5BaseUrl = System.getProperty("host.h5.url", serverUrl);
    /** 语音红包SDK资源位ID，系统属性 host.voice.resource.id */
    public static String voiceResourceId = System.getProperty("host.voice.resource.id", "");
    /** 语音红包SDK的appId，系统属性 host.voice.app.id */
    public static String voiceAppId = System.getProperty("host.voice.app.id", "");
    /** 是否申请定位、电话和存储权限 */
    public static boolean requestPermissionEnabled = true;
}
