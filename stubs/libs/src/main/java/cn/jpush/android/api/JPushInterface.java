// Stands in for JPush's JPushInterface: keeps the notification settings the app gives it (no push service is reached).
package cn.jpush.android.api;

public final class JPushInterface {
    private static BasicPushNotificationBuilder defaultBuilder;

    private JPushInterface() {
    }

    public static void setDefaultPushNotificationBuilder(BasicPushNotificationBuilder builder) {
        defaultBuilder = builder;
    }
}
