/*
 * Holds shared constants: preference and storage names, manifest meta-data key names, event codes
 * for the APK download and install flow, scene and stage numbers, operate types, and error codes.
 * FoxBaseSDK reads the OAID key and writes the download-support, config and floating-URL keys.
 * Some event codes share one value: stream exposure and click, install exposure and click, and
 * open exposure and click each use a single code. Code that matches on the string alone therefore
 * does not separate them.
 */
package com.bravavik.android.base.config;

public class FoxBaseConstants {

    /**
     * sdk 相关key
     */
    public static final String KEY_TUIA_ANDROID_CACHE = "/storage/emulated/0/Android/data/";
    public static final String KEY_TUIA_SDK = "tuia_sdk"; // 数据存储文件名
    public static final String KEY_TUIA_SDK_CACHE = "tm_sdk_cache"; // 缓存目录名
    public static final String KEY_TUIA_SDK_APP_USAGE = "tuia_sdk_usage"; // app使用时长埋点相关
    public static final String KEY_TUIA_SDK_APP_SENSOR = "tuia_sdk_app_sensor";
    /**
     * Ends with a colon, unlike the other keys in this group.
     */
    public static final String KEY_TUIA_SDK_APP_CRASH = "tuia_sdk_app_crash:";
    public static final String KEY_TUIA_SDK_PACKAGE_NAME = "com.bravavik.android";
    /**
     * Read by getSDKConfig, which sends an empty oaid when this key is absent.
     */
    public static final String KEY_TUIA_SDK_APP_OAID = "tuia_sdk_app_oaid";  //oaid存储
    /**
     * Written after each successful config response from the response's isSupportDownload.
     */
    public static final String KEY_TUIA_SDK_ISSUPPORTDOWNLOAD = "tuia_sdk_isSupportDownload";  //是否支持下载
    public static final String KEY_TUIA_SDK_IMEI = "tuia_sdk_imei";  //imei存储
    /**
     * Holds the config data object serialized to JSON by the success callback.
     */
    public static final String KEY_TUIA_SDK_CONFIG = "tuia_sdk_config";  //配置信息存储




    public static final String KEY_SECRET=      "MIGfMA0GCSfXBSf7ZNBATKWEA6RILGRKzUVYeKO4g2Jigu0KNp2bCG5IQdI8Ik1tk/tGcGp7xQQH8R1Uh4CPHnM4Bf/kVTcXmpt5phxf871/YqIGLWeAXC+aAPO7gAlnhj9p9dhj9PXagwrNDKy1fZGqiFxjcle+U/KztNFQn+aYfIgr17NiI81Ny1HBnLHKdMkKC9t4qaKQjfu5hqQCZTBI";
    //manifest
    public static final String KEY_TUIA_APPKEY        = "TUIA_APPKEY";
    /**
     * Manifest meta-data names come in pairs: a key name and a secret name for each prefix.
     */
    public static final String KEY_TUIA_APPSECRET     = "TUIA_APPSECRET";
    public static final String KEY_PRO_APPKEY         = "PRO_APPKEY";
    public static final String KEY_PRO_APPSECRET      = "PRO_APPSECRET";

    /**
     * All event codes share the "AppId.66.101." prefix and differ only in the last number.
     */
    public static final String ANDROID_APK_EVENT_INFO_STREAM_EXPOSED  ="AppId.66.101.6";
    public static final String ANDROID_APK_EVENT_INFO_STREAM_CLICK ="AppId.66.101.6";
    public static final String ANDROID_APK_EVENT_POP_EXPOSED ="AppId.66.101.0";
    public static final String ANDROID_APK_EVENT_POP_CLOSE_CLICK="AppId.66.101.3";
    public static final String ANDROID_APK_EVENT_DOWNLOAD_START_EXPOSURE="AppId.66.101.1";
    public static final String ANDROID_APK_EVENT_DOWNLOAD_END_EXPOSURE = "AppId.66.101.2";   //等同于download success
    public static final String ANDROID_APK_EVENT_INSTALL_EXPOSURE = "AppId.66.101.4";
    public static final String ANDROID_APK_EVENT_INSTALL_CLICK = "AppId.66.101.4";
    public static final String ANDROID_APK_EVENT_OPEN_EXPOSURE =  "AppId.66.101.5";
    public static final String ANDROID_APK_EVENT_OPEN_CLICK = "AppId.66.101.5";
    public static final String ANDROID_APK_EVENT_DOWNLOAD_ERROR_EXPOSURE = "AppId.66.101.7";  //下载失败的时候

    /**
     * The scene numbers follow the download flow in ascending order, from debouncing the click to
     * install finished.
     */
    public static final int ANDROID_APK_EVENT_APK_DOWN_SCENES_1 = 1;    //防抖 防止用户间的短时间多次点击
    public static final int ANDROID_APK_EVENT_APK_DOWN_SCENES_2 = 2;    //开始下载效果展示
    public static final int ANDROID_APK_EVENT_APK_DOWN_SCENES_3 = 3;    //下载完成，开始安装展示
    public static final int ANDROID_APK_EVENT_APK_DOWN_SCENES_4 = 4;    //安装完成，包括安装失败


    /**
     * 曝光点击流程上报key
     */
    public static final int OPERATETYPE_EXPOSED = 0;  //曝光
    /**
     * Operate types: 0 marks exposure and 1 marks click. SUB_TYPE_OPEN is a separate sub type
     * value.
     */
    public static final int OPERATETYPE_CLICK = 1;  //点击
    public static final int SUB_TYPE_OPEN = 2 ; //抽奖页 验证激活


    /**
     * 验证激活阶段
     */
    public static final int KEY_CHECK_ACTIVITY = 1;
    /**
     * The stages rise in the order of the flow: activity 1, download start and success 2 and 3,
     * install start and success 4 and 5.
     */
    public static final int KEY_CHECK_DOWNLOAD_START = 2;
    public static final int KEY_CHECK_DOWNLOAD_SUCCESSED = 3;
    public static final int KEY_CHECK_INSTALL_START = 4;
    public static final int KEY_CHECK_INSTALL_SUCCESSED = 5;
    /**
     * Differs from KEY_TUIA_SDK_PACKAGE_NAME by its ".demo" suffix.
     */
    public static final String KEY_CHECK_PACKAGE_NEME = "com.bravavik.android.demo";


    /**
     * 添加悬浮窗相关
     */
    public static final String KEY_FLOATING_WEB_AD_URL = "floating_web_ad_url";


    /////////////////////////////////////////错误码////////////////////////////////////////////
    public static final String ERROR_CODE_1001 = "1001";  //请求不可达
    /**
     * The error codes are strings, not ints, numbered from 1001 to 1007.
     */
    public static final String ERROR_CODE_1002 = "1002";  //服务器异常
    public static final String ERROR_CODE_1003 = "1003";  //非支持下载
    public static final String ERROR_CODE_1004 = "1004";  //Intent不存在
    public static final String ERROR_CODE_1005 = "1005";  //其他异常
    public static final String ERROR_CODE_1006 = "1006";  //测试广告
    public static final String ERROR_CODE_1007 = "1007";  // trackid为null



}
