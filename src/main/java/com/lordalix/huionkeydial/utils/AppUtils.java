package com.lordalix.huionkeydial.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Installed-app queries: whether a package is installed, and the packages that have a launcher
 * icon (MarketUtils picks the app stores among them).
 */
public class AppUtils {

    /**
     * Same check as MarketUtils.isInstalled: a package without package info is not installed.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flags 0 are enough, because only whether the package exists matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            // On Android 11 and later, a package hidden by package visibility rules also reads as
            // not installed.
            return false;
        }
    }

    public static List<String> getAllLauncherIconPackages(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<String> packages = new ArrayList<>();
        // Activities with both MAIN and LAUNCHER, which are the ones that show an icon.
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(intent, 0)) {
            // One package can have several launcher activities. Each package is listed once, in
            // first-seen order.
            if (!packages.contains(info.activityInfo.packageName)) {
                packages.add(info.activityInfo.packageName);
            }
        }
        return packages;
    }
}
