package marketing.common.notifications;

/**
 * The local notifications component, as MarketingManager drives it.
 */
public interface HCNotificationsActivity {
    void onCreate();

    void onResume();

    void registerNotificationPublisher(Class publisher, String appName, String channelName, String channelDescription);
}
