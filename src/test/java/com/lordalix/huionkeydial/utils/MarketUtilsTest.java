/*
 * Checks which store MarketUtils opens for an app's page when the device brand's own store cannot
 * be resolved. Robolectric's package manager is told which stores exist.
 */
package com.lordalix.huionkeydial.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class MarketUtilsTest {
    /** The editor's advert opens a store: the brand's own store is missing, so the one installed store is taken. */
    @Test
    public void aMissingBrandStoreFallsBackToTheFirstInstalledStore() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowBuild.setBrand("HUAWEI");
        // Only com.other.market resolves the details link; no resolver is registered for a store
        // tied to the brand set above.
        Intent details = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.app")).setPackage("com.other.market");
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(details, store("com.other.market"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), store("com.other.market"));
        // With activity checking on, starting an intent that nothing resolves throws, so the
        // assertion below can only see a registered store.
        shadowOf(app).checkActivities(true);

        MarketUtils.getTools().startMarket(app, "com.app");
        assertEquals("com.other.market", shadowOf(app).getNextStartedActivity().getPackage());
    }

    private static ResolveInfo store(String pkg) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Details";
        return info;
    }
}
