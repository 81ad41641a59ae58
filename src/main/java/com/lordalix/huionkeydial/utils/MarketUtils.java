package com.lordalix.huionkeydial.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class MarketUtils {

    /**
     * The target app's package name is appended to this prefix to form the details URI passed to
     * the store.
     */
    private static final String schemaUrl = "market://details?id=";
    /**
     * Lazily created shared instance; markets and mFailureTimes live on it and persist between
     * calls.
     */
    private static MarketUtils tools;
    private List<String> markets = new ArrayList<>();

    public static MarketUtils getTools() {
        if (tools == null) {
            tools = new MarketUtils();
        }
        return tools;
    }
    /**
     * -1 before a brand-mapped attempt, 0 before a list attempt; after the n-th failure it holds
     * the index of the next candidate.
     */
    private int mFailureTimes = 0;

    public void startMarket(Context context, String appPackageName) {
        // Lowercased so the substring test against package names matches, e.g. brand "Xiaomi"
        // becomes "xiaomi" and matches "com.xiaomi.market".
        String brandName = getDeviceBrand().toLowerCase();
        Log.d("MarketUtils","手机厂商" +brandName);
        // With an empty brand nothing is opened and the candidate list is left as it was.
        if (TextUtils.isEmpty(brandName)) {
            return;
        }
        List<String> localAppMarketList = AppUtils.getAllLauncherIconPackages(context);
        // Cleared because the singleton is reused; without this, entries from earlier calls would
        // pile up.
        markets.clear();
        for (String pkName : localAppMarketList) {
            // A package qualifies if it contains "market", "apps" or the brand; brand matches go
            // to the front. E.g. brand "xiaomi" and packages ["com.foo.apps", "com.xiaomi.market"]
            // give markets = ["com.xiaomi.market", "com.foo.apps"]. With several brand matches,
            // the last one scanned ends up first.
            if (pkName .contains("market") || pkName.contains("apps") || pkName.contains(brandName)) {
                if (pkName.contains(brandName)) {
                    markets.add(0, pkName);
                } else {
                    markets.add(pkName);
                }
            }
        }

        // An empty result means the brand has no mapped store, so the scanned list is used from
        // index 0.
        String appMarket = getBrandName(brandName);
        // The brand-mapped store is not taken from the list, so its failure moves on to markets.get(0).
        mFailureTimes = TextUtils.isEmpty(appMarket) ? 0 : -1;
        if (!TextUtils.isEmpty(appMarket)) {
            openMarket(context, appPackageName, appMarket);
        } else if (markets.isEmpty()) {
            Log.e("MarketUtils", "要跳转的应用市场不存在!");
        } else{
            openMarket(context, appPackageName, markets.get(0));
        }
    }

    /**
     * Recursive: each failed start advances to the next candidate until the list runs out; any
     * success resets the count to 0.
     */
    private void openMarket(Context context, String appPackageName, String marketPkName) {
        Log.d("hhh", "将打开应用市场的包名:" + marketPkName);
        Uri uri = null;
        try {
            uri = Uri.parse(schemaUrl + appPackageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Binding the intent to one package makes startActivity fail with
            // ActivityNotFoundException when that store isn't installed, which drives the
            // fallback.
            intent.setPackage(marketPkName);
            // Needed because startActivity may be called with a non-Activity context here.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            mFailureTimes = 0;
        } catch (ActivityNotFoundException anfe) {
            // The failure count doubles as the next index in markets (startMarket sets where it
            // begins); e.g. with 3 candidates and markets[0] tried first, failures 1 and 2 try
            // markets[1] and markets[2], and failure 3 stops. Recursion depth is bounded by
            // markets.size().
            mFailureTimes++;
            if (markets.isEmpty()) {
                Log.e("MarketUtils", "要跳转的应用市场不存在!");
            } else if (mFailureTimes < markets.size()) {
                openMarket(context, appPackageName, markets.get(mFailureTimes));
            } else {
                Log.e("MarketUtils", "要跳转的应用市场不存在!!!!");
            }
        } catch (Exception e) {
            Log.e("MarketUtils", "其他错误：" + e.getMessage());
        }
    }

    /**
     * 判断百度或腾讯(qq应用宝的)应用市场是否存在
     *
     * @param packAgeName 包名
     * @return 是否安装
     */
    private boolean isCheckBaiduOrYYB(Context context, String packAgeName) {
        return isInstalled(packAgeName, context);
    }

    /**
     * packageName must not be null; an empty name returns false without querying PackageManager.
     */
    private boolean isInstalled(String packageName, Context context) {
        if ("".equals(packageName) || packageName.length() <= 0) {
            return false;
        }
        PackageInfo info = null;
        try {
            // getPackageInfo throws NameNotFoundException for an uninstalled package, so info
            // stays null and the result is false.
            info = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {

        }
        return info != null;
    }


    /**
     * Store package names; getBrandName picks one per brand.
     */
    static class PACKAGE_NAME {
        public static final String BAIDU_PACKAGE_NAME = "com.baidu.appsearch";
        public static final String TENCENT_PACKAGE_NAME = "com.tencent.android.qqdownloader";
        public static final String WANDOUJIA_PACKAGE_NAME = "com.wandoujia.phonenix2";
        public static final String PPZHUSHOU_PACKAGE_NAME = "com.pp.assistant";
        public static final String XIAOMI_PACKAGE_NAME = "com.xiaomi.market";
        public static final String VIVO_PACKAGE_NAME = "com.bbk.appstore";
        public static final String GOOGLE_PACKAGE_NAME = "com.android.vending";
        public static final String ANZHI_PACKAGE_NAME = "com.goapk.market";
        public static final String LIANXIANG_PACKAGE_NAME = "com.lenovo.leos.appstore";
        public static final String MEIZU_PACKAGE_NAME = "com.meizu.mstore";
        public static final String HUAWEI_PACKAGE_NAME = "com.huawei.appmarket";
        public static final String NIUBIA_PACKAGE_NAME = "com.nubia.neostore";
        public static final String QH360_PACKAGE_NAME = "com.qihoo.appstore";
        public static final String ZTE_PACKAGE_NAME = "zte.com.market";
        public static final String ONE_PLUS_NAME = "com.heytap.market";

        //美图应用商店
        public static final String MEITU_PACKAGE_NAME = "com.android.mobile.appstore";
        //卓易应用商店.小辣椒的应用商店
        public static final String ZHUOYI_PACKAGE_NAME = "com.zhuoyi.market";
    }

    /**
     * Brand values in upper case; getBrandName compares them with equalsIgnoreCase, so the
     * lowercased Build.BRAND still matches.
     */
    static class BRAND {
        public static final String GOOGLE_BRAND = "GOOGLE";
        public static final String HUAWEI_BRAND = "HUAWEI";
        public static final String HTC_BRAND = "HTC";
        public static final String ZUK_BRAND = "ZUK";
        public static final String OPPO_BRAND = "OPPO";
        public static final String VIVO_BRAND = "VIVO";
        public static final String XIAOMI_BRAND = "XIAOMI";
        public static final String SONY_BRAND = "SONY";
        public static final String MEIZU_BRAND = "MEIZU";
        public static final String QH360_BRAND = "360";
        public static final String NIUBIA_BRAND = "NUBIA";
        public static final String LENOVO_BRAND = "LENOVO";
        public static final String ONE_PLUS_BRAND = "ONEPLUS";

        //美图(meitu)品牌
        public static final String MEITU_BRAND = "MEITU";
        //荣耀
        public static final String HONOR_BRAND = "HONOR";
        //小拉椒
        public static final String XIAOLAJIAO_BRAND = "XIAOLAJIAO";
        //  中兴
        public static final String ZTE_BRAND = "ZTE";
    }

    /**
     * 获取手机品牌
     */
    private String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * 获取手机市场的包名
     */
    private String getBrandName(String value) {
        // "" is the no-mapping result. Some brands share a store: HONOR maps like HUAWEI, OPPO and
        // ONEPLUS both give ONE_PLUS_NAME, SONY and GOOGLE both give GOOGLE_PACKAGE_NAME.
        String brand = "";

        if (BRAND.HUAWEI_BRAND.equalsIgnoreCase(value)) {
            brand = PACKAGE_NAME.HUAWEI_PACKAGE_NAME;

        } else if (BRAND.OPPO_BRAND.equalsIgnoreCase(value)) {
            brand = PACKAGE_NAME.ONE_PLUS_NAME;

        } else if (BRAND.VIVO_BRAND.equalsIgnoreCase(value)) {
            brand = PACKAGE_NAME.VIVO_PACKAGE_NAME;

        } else if (BRAND.XIAOMI_BRAND.equalsIgnoreCase(value)) {
            brand = PACKAGE_NAME.XIAOMI_PACKAGE_NAME;

        } else if (BRAND.LENOVO_BRAND.equalsIgnoreCase(value)) {
            brand = PACKAGE_NAME.LIANXIANG_PACKAGE_NAME;

        } else if (BRAND.QH360_BRAND.equalsIgnoreCase(value)) {
            brand = PACKAGE_NAME.QH360_PACKAGE_NAME;

        } else if (BRAND.MEIZU_BRAND.equalsIgnoreCase(value)) {
            brand = PACKAGE_NAME.MEIZU_PACKAGE_NAME;

        } else if (BRAND.HONOR_BRAND.equalsIgnoreCase(value)) {
            //荣耀
            brand = PACKAGE_NAME.HUAWEI_PACKAGE_NAME;

        } else if (BRAND.ZTE_BRAND.equalsIgnoreCase(value)) {
            brand = PACKAGE_NAME.ZTE_PACKAGE_NAME;
        } else if (BRAND.XIAOLAJIAO_BRAND.equalsIgnoreCase(value)) {
            brand = PACKAGE_NAME.ZHUOYI_PACKAGE_NAME;
        } else if (BRAND.NIUBIA_BRAND.equalsIgnoreCase(value)){
            brand = PACKAGE_NAME.NIUBIA_PACKAGE_NAME;
        } else if (BRAND.ONE_PLUS_BRAND.equalsIgnoreCase(value)){
            brand = PACKAGE_NAME.ONE_PLUS_NAME;
        } else if (BRAND.MEITU_BRAND.equalsIgnoreCase(value)){
            brand = PACKAGE_NAME.MEITU_PACKAGE_NAME;
        } else if (BRAND.SONY_BRAND.equalsIgnoreCase(value)){
            brand = PACKAGE_NAME.GOOGLE_PACKAGE_NAME;
        } else if (BRAND.GOOGLE_BRAND.equalsIgnoreCase(value)){
            brand = PACKAGE_NAME.GOOGLE_PACKAGE_NAME;
        }

        return brand;
    }
}
