// Stands in for UMeng's MobclickAgent: the app's analytics calls, recorded nowhere.
package com.umeng.analytics;

import android.content.Context;

/**
 * Each call does nothing here, while UMeng's agent records and uploads sessions, pages and events.
 */
public final class MobclickAgent {
    private MobclickAgent() {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void setScenarioType(Context context, EScenarioType type) {
    }

    public static void openActivityDurationTrack(boolean track) {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onProfileSignIn(String puid) {
    }

    public static void onProfileSignOff() {
    }

    public static void onEvent(Context context, String eventId) {
    }

    public enum EScenarioType {
        E_UM_NORMAL
    }
}
