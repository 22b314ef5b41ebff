/*
 * Drives FoxBaseSDK.init under Robolectric. OkGo.post rewrites each URL's scheme, host and port
 * from fox.host, so requests reach the MockWebServer with the path unchanged. Nothing runs on its
 * own on the main Looper: the tests idle it by hand, which delivers HTTP callbacks and fires
 * delayed Handler posts, and idleFor also advances the clock that SystemClock reads. Requests are
 * drained into one shared list, so every count is cumulative within a test.
 */
package com.bravavik.android.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Looper;

import com.bravavik.android.base.config.FoxBaseConstants;
import com.bravavik.android.base.util.FoxBaseCommonUtils;
import com.bravavik.android.base.util.FoxBaseSPUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Each job through FoxBaseSDK.init, against a MockWebServer that fox.host points at. It answers
 * by path, 200 unless a test says otherwise.
 */
@RunWith(RobolectricTestRunner.class)
public class FoxBaseSDKTest {

    /**
     * Request paths as the server sees them. Only scheme, host and port are rewritten, so these
     * match getPath exactly.
     */
    private static final String CONFIG = "/sdk/put/queryCommonConfig", COLLECT = "/api/v1/activity/amass",
            EVENT = "/api/v1/activity/sdkBuryPoint", CRASH = "/api/v1/activity/reportCrash2";
    private final MockWebServer server = new MockWebServer();
    /**
     * A test puts an answer here to override a path. Paths not listed get {"code":"0"} with status
     * 200.
     */
    private final Map<String, MockResponse> answers = new HashMap<>();
    /**
     * takeRequest removes each request from the server's queue, so this list keeps them for later
     * bodies calls. For example, bodies(CRASH).get(1) is the second crash report of the test.
     */
    private final List<RecordedRequest> recorded = new ArrayList<>();
    private final FoxBaseSPUtils sp = FoxBaseSPUtils.getInstance();

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                MockResponse answer = answers.get(request.getPath());
                return answer != null ? answer : new MockResponse().setBody("{\"code\":\"0\"}");
            }
        });
        server.start();
        // Must be set before init, because OkGo.post reads the property on each call.
        System.setProperty("fox.host", server.url("/").toString());
        resetSDK();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        System.clearProperty("fox.host");
    }

    /** Static state outlives a test; without mApplication, init runs its setup again. */
    private static void resetSDK() throws Exception {
        Field app = FoxBaseSDK.class.getDeclaredField("mApplication");
        app.setAccessible(true);
        app.set(null, null);
        // Resetting this stops fields shut out by one test's config from leaking into the next.
        FoxBaseSDK.mUnCollects = "";
    }

    private void answerConfig(String fields) {
        // For example, answerConfig("\"closeEventEnable\":1") answers
        // {"code":"0","data":{"closeEventEnable":1}}.
        answers.put(CONFIG, new MockResponse().setBody("{\"code\":\"0\",\"data\":{" + fields + "}}"));
    }

    /**
     * Without keys the Bundle is empty, so both meta-data lookups for the app key find nothing.
     */
    private static void init(boolean withKeys) {
        ApplicationInfo info = new ApplicationInfo();
        info.metaData = new Bundle();
        if (withKeys) {
            info.metaData.putString("TUIA_APPKEY", "key");
            info.metaData.putString("TUIA_APPSECRET", "secret");
        }
        FoxBaseSDK.init(RuntimeEnvironment.getApplication(), "key", 1, "", info);
    }

    /** Inits with key meta-data and idles the main Looper until the config answer is handled. */
    private void initAndWait() throws Exception {
        init(true);
        // The loop stops once the flag reads false, which the error test shows happens after a 500
        // answer too. It waits at most 500 × 10 ms = 5 s, and the sleep gives the OkHttp thread
        // time between idles.
        for (int i = 0; i < 500 && sp.getBoolean(FoxBaseSDK.QUERY_COMMON_CONFIG, true); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Every JSON body sent to the path so far, once the server has been quiet for 300 ms. */
    private List<JsonObject> bodies(String path) throws Exception {
        RecordedRequest request;
        // takeRequest returns null after 300 ms without a new request, which ends the drain.
        while ((request = server.takeRequest(300, TimeUnit.MILLISECONDS)) != null) {
            recorded.add(request);
        }
        // Runs the callbacks of the drained requests, such as clearing a saved crash, before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        List<JsonObject> bodies = new ArrayList<>();
        for (RecordedRequest r : recorded) {
            if (r.getPath().equals(path)) {
                // Reads a clone, so the recorded body stays readable for the next bodies call.
                bodies.add(JsonParser.parseString(r.getBody().clone().readUtf8()).getAsJsonObject());
            }
        }
        return bodies;
    }

    private static void idleSeconds(int seconds) {
        // Moves the clock forward and runs every delayed message due within it, such as a post
        // 60,000 ms ahead.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    // ---- config query and consent

    @Test
    public void initSendsSignedQueryAndAppliesConfig() throws Exception {
        // Sets Build.MANUFACTURER and Build.MODEL, which the query sends as phoneBrand and
        // phoneModel.
        ShadowBuild.setManufacturer("maker");
        ShadowBuild.setModel("model");
        answerConfig("\"supportDownload\":true,\"collectShieldFields\":[\"imei\"],\"needAuthFields\":[\"oaid\"],\"floatingWebAdUrl\":\"http://ad\"");
        initAndWait();

        JsonObject query = bodies(CONFIG).get(0);
        assertEquals("key", query.get("appKey").getAsString());
        assertEquals("maker", query.get("phoneBrand").getAsString());
        assertEquals("model", query.get("phoneModel").getAsString());
        // Only the format is checked: 40 lowercase hex digits, the shape of sha1's output. The
        // next line pins sha1 to the known digest of "abc".
        assertTrue(query.get("signature").getAsString().matches("[0-9a-f]{40}"));
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", FoxBaseCommonUtils.sha1("abc"));

        assertTrue(sp.getBoolean(FoxBaseConstants.KEY_TUIA_SDK_ISSUPPORTDOWNLOAD, false));
        assertTrue(sp.getString(FoxBaseConstants.KEY_TUIA_SDK_CONFIG, "").contains("\"floatingWebAdUrl\":\"http://ad\""));
        assertEquals("http://ad", sp.getString(FoxBaseConstants.KEY_FLOATING_WEB_AD_URL, ""));
        // Shield fields come first, then need-auth fields, joined by commas.
        assertEquals("imei,oaid", FoxBaseSDK.mUnCollects);

        FoxBaseSDK.userEmpower(true);
        // Consent saves the need-auth list and takes it out of mUnCollects, leaving only the
        // shield field. Withdrawing it saves "".
        assertEquals("oaid", sp.getString(FoxBaseSDK.SP_USER_EMPOWER, ""));
        assertEquals("imei", FoxBaseSDK.mUnCollects);
        FoxBaseSDK.userEmpower(false);
        assertEquals("", sp.getString(FoxBaseSDK.SP_USER_EMPOWER, ""));
    }

    @Test
    public void storedConsentKeepsNeedAuthFieldsOut() throws Exception {
        // The stored consent covers every need-auth field, so only the shield field stays out.
        sp.setString(FoxBaseSDK.SP_USER_EMPOWER, "oaid,idfa");
        answerConfig("\"collectShieldFields\":[\"imei\"],\"needAuthFields\":[\"oaid\",\"idfa\"]");
        initAndWait();
        assertEquals("imei", FoxBaseSDK.mUnCollects);
    }

    @Test
    public void errorAnswerAndMissingKeysLeaveLaterQueriesRunning() throws Exception {
        answers.put(CONFIG, new MockResponse().setResponseCode(500));
        initAndWait();
        assertFalse(sp.getBoolean(FoxBaseSDK.QUERY_COMMON_CONFIG, true));
        assertEquals("", sp.getString(FoxBaseConstants.KEY_TUIA_SDK_CONFIG, ""));

        resetSDK();
        init(false);
        // Still 1, from the first init: init without key meta-data sent no config query.
        assertEquals(1, bodies(CONFIG).size());
        resetSDK();
        initAndWait();
        // With keys, a second query goes out even though the earlier one got a 500.
        assertEquals(2, bodies(CONFIG).size());
    }

    // ---- FoxCycleReportTask

    @Test
    public void collectReportAtOnceThenEachIntervalWithoutShieldedFields() throws Exception {
        // collectUserInfo with collectEnable 1 gives a report at init, and collectFrequency 1
        // repeats it after 60 seconds.
        answerConfig("\"collectUserInfo\":true,\"collectEnable\":1,\"collectFrequency\":1,"
                + "\"collectShieldFields\":[\"imei\"],\"needAuthFields\":[\"oaid\"]");
        initAndWait();
        List<JsonObject> reports = bodies(COLLECT);
        assertEquals(1, reports.size());
        assertEquals("key", reports.get(0).get("appKey").getAsString());
        assertFalse(reports.get(0).has("imei") || reports.get(0).has("oaid"));

        FoxBaseSDK.userEmpower(true);
        // The consent given just above applies to the next report, because report reads
        // mUnCollects at send time. At 59 seconds the delayed run is not yet due.
        idleSeconds(59);
        assertEquals(1, bodies(COLLECT).size());
        // The 60th second reaches the 60,000 ms delay, so the second report, now holding oaid, is
        // sent.
        idleSeconds(1);
        reports = bodies(COLLECT);
        assertEquals(2, reports.size());
        assertTrue(reports.get(1).has("oaid"));
        assertFalse(reports.get(1).has("imei"));
    }

    @Test
    public void secondStartDoesNotDoubleTheCycle() throws Exception {
        answerConfig("\"collectEnable\":1,\"collectFrequency\":1");
        initAndWait();
        resetSDK();
        initAndWait();
        idleSeconds(60);
        // One report after two inits and 60 seconds. Two scheduled cycles would have posted two.
        assertEquals(1, bodies(COLLECT).size());
    }

    // ---- FoxTimeRecordTask

    @Test
    public void pausedActivitySendsUsageEventOnlyWhenEnabled() throws Exception {
        answerConfig("\"closeEventEnable\":0");
        initAndWait();
        Robolectric.buildActivity(Activity.class).setup().pause();
        // closeEventEnable 0 leaves the pause without an event.
        assertEquals(0, bodies(EVENT).size());

        answerConfig("\"closeEventEnable\":1");
        resetSDK();
        initAndWait();
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create().start().resume();
        idleSeconds(5);
        controller.pause();
        List<JsonObject> events = bodies(EVENT);
        assertEquals(1, events.size());
        assertEquals(Activity.class.getName(), events.get(0).get("page").getAsString());
        // Resume and pause are 5 s apart on Robolectric's clock, so elapsedRealtime differs by
        // exactly 5000.
        assertEquals(5000, events.get(0).get("duration").getAsLong());
    }

    // ---- FoxBaseCrashUtils

    private static Throwable thrownFrom(String className) {
        Throwable throwable = new RuntimeException("boom");
        // A single frame, so whether the trace text contains the SDK package depends only on
        // className.
        throwable.setStackTrace(new StackTraceElement[]{new StackTraceElement(className, "run", "X.java", 1)});
        return throwable;
    }

    @Test
    public void crashHandlerSavesSdkCrashesAndHandsEveryCrashOn() throws Exception {
        final List<Throwable> handedOn = new ArrayList<>();
        // Installed before init, so the SDK's handler captures it as the handler to chain to.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                handedOn.add(throwable);
            }
        });
        initAndWait();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Throwable other = thrownFrom("org.example.App");
        handler.uncaughtException(Thread.currentThread(), other);
        // A trace outside the SDK package is not saved, yet it is still handed on, as the last
        // assertion shows.
        assertEquals("", sp.getString(FoxBaseConstants.KEY_TUIA_SDK_APP_CRASH, ""));
        Throwable sdk = thrownFrom("com.bravavik.android.base.Task");
        handler.uncaughtException(Thread.currentThread(), sdk);
        assertTrue(sp.getString(FoxBaseConstants.KEY_TUIA_SDK_APP_CRASH, "").contains("com.bravavik.android.base.Task.run"));
        // Each crash reaches the earlier handler once, in order, whether saved or not.
        assertEquals(Arrays.asList(other, sdk), handedOn);
    }

    @Test
    public void savedCrashIsReportedAndClearedOnlyOnSuccess() throws Exception {
        sp.setString(FoxBaseConstants.KEY_TUIA_SDK_APP_CRASH, "trace");
        answers.put(CRASH, new MockResponse().setResponseCode(500));
        initAndWait();
        assertEquals(1, bodies(CRASH).size());
        // The 500 took the error path, so the trace is kept for the next start.
        assertEquals("trace", sp.getString(FoxBaseConstants.KEY_TUIA_SDK_APP_CRASH, ""));

        answers.remove(CRASH);
        resetSDK();
        initAndWait();
        // Index 1 is the retry at the second init. The first, failed report is still in recorded.
        JsonObject report = bodies(CRASH).get(1);
        assertEquals("trace", report.get("crash").getAsString());
        assertEquals("key", report.get("appKey").getAsString());
        // This time the answer was 200, so the success callback cleared the saved trace.
        assertEquals("", sp.getString(FoxBaseConstants.KEY_TUIA_SDK_APP_CRASH, ""));
    }
}
