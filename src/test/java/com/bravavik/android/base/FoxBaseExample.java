package com.bravavik.android.base;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Looper;

import com.bravavik.android.base.config.FoxBaseConstants;
import com.bravavik.android.base.util.FoxBaseSPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The example: plays the host app against the server that -Dfox.host names (see README).
 * Surefire's default pattern leaves it out of plain `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
public class FoxBaseExample {

    @Test
    public void run() throws Exception {
        // The host app's manifest meta-data.
        ApplicationInfo info = new ApplicationInfo();
        info.metaData = new Bundle();
        info.metaData.putString("TUIA_APPKEY", "demoKey");
        info.metaData.putString("TUIA_APPSECRET", "demoSecret");
        FoxBaseSDK.init(RuntimeEnvironment.getApplication(), "demoKey", 1, "", info);

        FoxBaseSPUtils sp = FoxBaseSPUtils.getInstance();
        for (int i = 0; i < 500 && sp.getString(FoxBaseConstants.KEY_TUIA_SDK_CONFIG, "").isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String config = sp.getString(FoxBaseConstants.KEY_TUIA_SDK_CONFIG, "");
        System.out.println("saved config: " + config);
        System.out.println("mUnCollects: " + FoxBaseSDK.mUnCollects);
        assertFalse(config.isEmpty());

        FoxBaseSDK.userEmpower(true);
        System.out.println("mUnCollects after userEmpower(true): " + FoxBaseSDK.mUnCollects);

        // The usage event, then the cycle report once the clock passes collectFrequency.
        Robolectric.buildActivity(Activity.class).setup().pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        Thread.sleep(1000);
    }
}
