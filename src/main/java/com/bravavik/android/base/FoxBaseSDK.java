/*
 * Sets up the SDK once per process, then fetches a remote config that decides which device fields
 * are shielded from collection and which background tasks start. init keeps the first Application
 * it gets and initializes the HTTP client, utilities and crash handler, in that order. It then
 * calls queryCommonConfig, which records dataFrom and configData and calls getSDKConfig unless a
 * persisted in-progress flag is set. getSDKConfig signs a sorted parameter map with SHA-1 and
 * posts it as JSON; the success callback rewrites the static mUnCollects and mNeedAuths, starts
 * tasks as the response flags say, and saves parts of the config to preferences. userEmpower edits
 * mUnCollects using mNeedAuths, so removing fields needs a config response first.
 */
package com.bravavik.android.base;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import com.bravavik.android.base.config.FoxBaseConstants;
import com.bravavik.android.base.config.FoxBaseUrl;
import com.bravavik.android.base.data.FoxBaseSDKConfigBean;
import com.bravavik.android.base.okgo.OkGo;
import com.bravavik.android.base.okgo.callback.StringCallback;
import com.bravavik.android.base.okgo.model.Response;
import com.bravavik.android.base.util.FoxBaseCommonUtils;
import com.bravavik.android.base.util.FoxBaseGsonUtil;
import com.bravavik.android.base.util.FoxBaseSPUtils;
import com.bravavik.android.base.util.FoxBaseUtils;
import com.bravavik.android.base.util.FoxCycleReportTask;
import com.bravavik.android.base.util.FoxTimeRecordTask;
import com.bravavik.android.base.util.crash.FoxBaseCrashUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

public class FoxBaseSDK {


    /**
     * Set from the config's shield fields. The need-auth fields are then appended when the stored
     * consent string differs from them, and removed when it matches.
     */
    public static String mUnCollects="";  //比较当前  加上 引导授权的 去除不采集数据
    /**
     * Stays null until the success callback assigns it from the config's need-auth fields.
     */
    private static List<String> mNeedAuths;

    /**
     * Delegates with an empty config string and, through the next overload, a null
     * ApplicationInfo.
     */
    public static void init(Application application, String appKey, int dataFrom){
        init(application,appKey,dataFrom,"");
    }

    public static void init(Application application, String appKey, int dataFrom,String configData){
        init(application,appKey,dataFrom,configData,null);
    }

    /**
     * mInfo is replaced on every call, but the rest runs only on the first call because
     * mApplication guards it. An exception anywhere in the chain is printed and swallowed, and the
     * steps after it are skipped.
     */
    public static void init(Application application, String appKey,int dataFrom,String configData,ApplicationInfo info){
        mInfo = info;
        if(mApplication == null) {
            mApplication = application;
            try {
                OkGo.getInstance().init(application);
                FoxBaseUtils.init(application);
                FoxBaseCrashUtils.init(application,appKey,dataFrom,configData);
                // Runs after OkGo is initialized, because getSDKConfig posts its request through
                // OkGo.
                queryCommonConfig(dataFrom,configData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static ApplicationInfo mInfo;
    public static ApplicationInfo getApplicationInfo(){
        return mInfo;
    }

    private static Application mApplication;
    /**
     * Falls back to reflection when init has not stored an Application yet, so callers can still
     * get a context before init.
     */
    public static Context getContext(){
        if(mApplication != null) {
            return mApplication;
        }else{
            return getApplicationByReflect();
        }
    }

    // 获取 Application 对象
    private static Application getApplicationByReflect() {
        // Calls ActivityThread.currentActivityThread().getApplication() reflectively and returns
        // null on any failure, which is why getSDKConfig checks the context for null.
        try {
            @SuppressLint("PrivateApi")
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Object thread = activityThread.getMethod("currentActivityThread").invoke(null);
            return (Application) activityThread.getMethod("getApplication").invoke(thread);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static final String SP_USER_EMPOWER="sp_user_empower";
    /**
     * With false, stored consent becomes an empty string, so the next config response sees a
     * mismatch and appends the need-auth fields again. With true, the joined need-auth list is
     * stored as consent and those exact names are removed from mUnCollects. For example,
     * "imei,oaid,mac" minus [imei, mac] leaves [oaid], which listToString re-joins.
     */
    public static void userEmpower(boolean empower) {
        if(!empower){
            FoxBaseSPUtils.getInstance().setString(SP_USER_EMPOWER,"");
            return;
        }

        // Returns before saving consent when nothing is shielded, so in that case a true call
        // stores nothing.
        if(FoxBaseCommonUtils.isEmpty(mUnCollects)){
            return;
        }
        if(FoxBaseCommonUtils.isEmpty(mNeedAuths)){
            return;
        }

        String auths = FoxBaseCommonUtils.listToString(mNeedAuths);
        FoxBaseSPUtils.getInstance().setString(SP_USER_EMPOWER,auths);
        // Whole field names are removed, with their separators.
        List<String> fields = new ArrayList<>(Arrays.asList(mUnCollects.split(",")));
        fields.removeAll(mNeedAuths);
        mUnCollects = FoxBaseCommonUtils.listToString(fields);
    }

    /**
     * Returns false regardless of BuildConfig.
     */
    public static boolean isDebug() {
        return false;
    }
    ////////////////////////////配置信息查询/////////////////////////////////
    public static final String QUERY_COMMON_CONFIG = "query_common_config";  //启动是是否查询过配置信息  配置如下信息
    /**
     * Shared by the success callback and dealCollectWork and created lazily by both. dataFrom and
     * configData are kept here so the callback can pass them to the task later.
     */
    private static FoxCycleReportTask mFoxCycleReportTask;
    private static int mDataFrom;
    private static String mConfigData;
    private static void queryCommonConfig(int dataFrom,String configData){
        try {
            // Stored before the flag check so tasks created later get these values even when the
            // request is skipped.
            FoxBaseSDK.mDataFrom = dataFrom;
            FoxBaseSDK.mConfigData = configData;

            if(FoxBaseSPUtils.getInstance().getBoolean(QUERY_COMMON_CONFIG, false)) {
                return;
            }
            // Created with interval 0 before the request, so the success callback can call
            // setUploadInterval on it without a null check.
            if(null == mFoxCycleReportTask){
                mFoxCycleReportTask = new FoxCycleReportTask(FoxBaseSDK.getContext(),null,null,mDataFrom,mConfigData,0);
            }
            getSDKConfig();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private static String mAppKey, mAppSecret, signature;
    private static void getSDKConfig() {
        try {

            Context context = FoxBaseSDK.getContext();
            // A null context, or a missing key or secret below, returns before the flag is set, so
            // the next init tries again.
            if(context == null) return;

            mAppKey = FoxBaseCommonUtils.getAppKey();
            mAppSecret = FoxBaseCommonUtils.getAppSecret();


            if (FoxBaseCommonUtils.isEmpty(mAppKey) || FoxBaseCommonUtils.isEmpty(mAppSecret)) {
                return;
            }
            // The flag is set once the checks above pass. Only the request callbacks and the catch
            // reset it to false.
            FoxBaseSPUtils.getInstance().setBoolean(QUERY_COMMON_CONFIG,true);

            // Appending "" turns a null result into the string "null", so no value in the map is
            // null.
            String imei = FoxBaseCommonUtils.getIMEI()+"";
            String phoneModel = FoxBaseCommonUtils.getModel()+"";
            String phoneBrand = Build.MANUFACTURER+"";
            String osType = "Android";


            String oaid = FoxBaseSPUtils.getInstance().getString(FoxBaseConstants.KEY_TUIA_SDK_APP_OAID,"")+"";

            TreeMap<String, String> treeMap = new TreeMap<String, String>();
            treeMap.put("appKey", mAppKey);
            treeMap.put("phoneBrand", phoneBrand);
            treeMap.put("phoneModel", phoneModel);
            treeMap.put("imei", imei);
            treeMap.put("oaid", oaid);
            treeMap.put("idfa", "");
            treeMap.put("deviceId", imei);
            treeMap.put("sdkVersion", BuildConfig.VERSION_NAME);
            treeMap.put("osType", osType);

            StringBuilder basestring = new StringBuilder();
            for (String key : treeMap.keySet()) {
                String value = treeMap.get(key);
                basestring.append(key).append("=").append(value).append("&");
            }
            // Drops the trailing "&". The map always has entries here, so the builder is never
            // empty.
            basestring = new StringBuilder(basestring.substring(0, basestring.length() - 1));
            signature = FoxBaseCommonUtils.sha1(basestring.toString());
            // Added after signing, so the signature is not part of its own input. The posted JSON
            // holds all ten keys.
            treeMap.put("signature", signature);

            OkGo.post(FoxBaseUrl.BASE_SDK_PUT_QUERYCOMMONCONFIG).upJson(FoxBaseGsonUtil.GsonString(treeMap)).execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    try {
                        // Cleared first so a later init can query again even if parsing below
                        // fails or returns early.
                        FoxBaseSPUtils.getInstance().setBoolean(QUERY_COMMON_CONFIG, false);
                        if(response == null || response.body() == null) return;

                        FoxBaseSDKConfigBean bean = FoxBaseGsonUtil.GsonToBean(response.body(),FoxBaseSDKConfigBean.class);
                        if(bean == null || bean.getData() == null) return;

                        List<String> unCollects = bean.getData().getCollectShieldFields();

                        mNeedAuths = bean.getData().getNeedAuthFields();
                        // An empty shield list leaves the previous mUnCollects unchanged.
                        if(!FoxBaseCommonUtils.isEmpty(unCollects)){
                            mUnCollects = FoxBaseCommonUtils.listToString(unCollects);
                        }

                        //用户是否已经授权相关信息  已授权则去除
                        if(!FoxBaseCommonUtils.isEmpty(mNeedAuths)){
                            String auths = FoxBaseCommonUtils.listToString(mNeedAuths);
                            String userAuth = FoxBaseSPUtils.getInstance().getString(FoxBaseSDK.SP_USER_EMPOWER, "");
                            // An exact string comparison: consent saved for a different need-auth
                            // list counts as no consent.
                            if(!userAuth.equals(auths)){
                                mUnCollects = mUnCollects + "," + FoxBaseCommonUtils.listToString(mNeedAuths);
                            }else{
                                List<String> fields = new ArrayList<>(Arrays.asList(mUnCollects.split(",")));
                                fields.removeAll(mNeedAuths);
                                mUnCollects = FoxBaseCommonUtils.listToString(fields);
                            }
                        }


                        //是否启用采集userinfo基础数据
                        if(bean.getData().isCollectUserInfo()){
                            dealCollectWork();
                        }

                        //是否采集混合日志
                        if(bean.getData().getCollectEnable() == 1 && FoxBaseSDK.getContext() != null){
                            // The config gives minutes; for example, 5 becomes an interval of 300
                            // seconds.
                            mFoxCycleReportTask.setUploadInterval(bean.getData().getCollectFrequency() * 60);  //转为秒
                            mFoxCycleReportTask.setmConfigData(mConfigData);
                            mFoxCycleReportTask.setmDataFrom(mDataFrom);
                            mFoxCycleReportTask.startCycleReportTask(false);
                        }

                        //是否启用  App使用时长采集相关
                        if(bean.getData().getCloseEventEnable() == 1){
                            // A new record task is created on each successful response that has
                            // this flag set to 1.
                            new FoxTimeRecordTask(FoxBaseSDK.getContext(),null,null).startRecordTask();
                        }

                        //是否支持下载
                        FoxBaseSPUtils.getInstance().setBoolean(FoxBaseConstants.KEY_TUIA_SDK_ISSUPPORTDOWNLOAD, bean.getData().isSupportDownload());
                        // The whole data object is saved as JSON, next to the download flag and
                        // the floating ad URL.
                        FoxBaseSPUtils.getInstance().setString(FoxBaseConstants.KEY_TUIA_SDK_CONFIG, FoxBaseGsonUtil.GsonString(bean.getData()));
                        FoxBaseSPUtils.getInstance().setString(FoxBaseConstants.KEY_FLOATING_WEB_AD_URL,bean.getData().getFloatingWebAdUrl());


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    super.onError(response);
                    // Clearing the flag on error lets the next init retry the query.
                    FoxBaseSPUtils.getInstance().setBoolean(QUERY_COMMON_CONFIG, false);
                }
            });


        }catch (Exception e){
            // Any exception while building or sending the request clears the flag without printing
            // a trace.
            FoxBaseSPUtils.getInstance().setBoolean(QUERY_COMMON_CONFIG, false);
        }
    }

    /**
     * Uses the no-argument start, unlike the callback's startCycleReportTask(false), and creates
     * the task if queryCommonConfig did not.
     */
    private static void dealCollectWork() {
        try {
            if(mFoxCycleReportTask == null){
                mFoxCycleReportTask = new FoxCycleReportTask(FoxBaseSDK.getContext(),null,null,mDataFrom,mConfigData,0);
            }
            mFoxCycleReportTask.startCycleReportTask();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
