/*
 * Lets a caller ask the Google store for details of named products.
 */
package google.purchases;

public interface HCPurchaseManagerGoogle {
    void GetProductsInfo(String[] p_NamesToRequest);
}
