/*
 * Turns a product-details result into a purchase screen: the first product becomes the only
 * ProductDetailsParams entry, which is wrapped in BillingFlowParams and launched through the
 * splash's billing client. Any failure while building or launching is swallowed, so no flow
 * starts.
 */
package app.callerid;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ProductDetails;
import com.realcallerid.calleridfree.NotifierSplash;

import java.util.ArrayList;

import support.ProductDetailsCallback;

/**
 * Product-details listener. Builds the billing flow parameters for the
 * first returned product and launches the billing flow on the splash
 * screen.
 */
public final class ProductDetailsListener implements ProductDetailsCallback {
    public final NotifierSplash splash;

    public ProductDetailsListener(NotifierSplash splash) {
        this.splash = splash;
    }

    public final void onProductDetails(ArrayList productDetailsList) {
        // Only the first element is used, and it is read before the try, so the list must hold at
        // least one product.
        ProductDetails productDetails = (ProductDetails) productDetailsList.get(0);
        NotifierSplash owner = this.splash;
        try {
            ArrayList productParamsList = new ArrayList<>();
            BillingFlowParams.ProductDetailsParams.Builder paramsBuilder =
                    new BillingFlowParams.ProductDetailsParams.Builder();
            paramsBuilder.a = productDetails;
            // When productDetails.a() returns null, b stays null and the check below throws; the
            // catch then ends the method without a flow.
            if (productDetails.a() != null) {
                paramsBuilder.b = productDetails.a().a;
            }
            if (paramsBuilder.a == null) {
                throw new NullPointerException("ProductDetails is required for constructing ProductDetailsParams.");
            }
            if (paramsBuilder.b == null) {
                throw new NullPointerException("offerToken is required for constructing ProductDetailsParams.");
            }
            productParamsList.add(new BillingFlowParams.ProductDetailsParams(paramsBuilder));
            BillingFlowParams.Builder flowBuilder = new BillingFlowParams.Builder();
            // The builder gets its own copy of the list.
            flowBuilder.a = new ArrayList<>(productParamsList);
            BillingFlowParams flowParams = flowBuilder.build();
            owner.billingClient.launchBillingFlow(owner, flowParams);
        } catch (Exception e) {}
    }
}
