/*
 * Endpoint URLs made by appending paths to BuildConfig.HOST or HOST_ACTIVITY. These are
 * compile-time constant expressions, so they are inlined into the classes that use them, and a
 * host change takes effect only once those classes are recompiled.
 */
package com.bravavik.android.base.config;

import com.bravavik.android.base.BuildConfig;

public class FoxBaseUrl {

    //SDK服务地址
    public static final String BASE_SDK_SERVICE = BuildConfig.HOST + "/index/sdk/serving";
    //获取广告详情信息
    public static final String BASE_SDK_URL_GG_INFO = BuildConfig.HOST_ACTIVITY + "/advert/sdk/getSdkMsg?orderId=";

    //SDK sdk 测试工具 线上打印日志
    public static final String BASE_SDK_ENGINE_LOG=BuildConfig.HOST + "/api/v1/activity/sdkBuryPoint";

    //SDK sdk 测试工具 推送广告态势日志
    public static final String BASE_SDK_TEST_LOG=BuildConfig.HOST_ACTIVITY + "/reportTestLog/sdkTestTool";


    /**
     *sdk异常数据、评分上报
     */
    public static final String BASE_SDK_REPORTCOLLECT= BuildConfig.HOST + "/api/v1/activity/amass";

    /**
     * sdk奔溃信息上报
     */
    public static final String BASE_SDK_REPORTCRASH= BuildConfig.HOST + "/api/v1/activity/reportCrash2";


    /**
     * getSDKConfig posts its signed JSON parameters to this URL.
     */
    public static final String BASE_SDK_PUT_QUERYCOMMONCONFIG=BuildConfig.HOST + "/sdk/put/queryCommonConfig";


    public static final String BASE_SDK_SCMLOG = BuildConfig.HOST + "/sdk/scmLog";






}
