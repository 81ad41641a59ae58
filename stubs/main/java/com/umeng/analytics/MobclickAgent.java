// Stand-in for Umeng's analytics SDK MobclickAgent: this build sends no analytics, so there is
// nothing to save before the process ends.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onKillProcess(Context context) {
    }
}
