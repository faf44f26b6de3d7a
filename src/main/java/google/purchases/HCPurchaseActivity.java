package google.purchases;

/**
 * The purchase component's lifecycle, as MarketingManager drives it.
 */
public interface HCPurchaseActivity {
    void onResume();

    void onDestroy();
}
