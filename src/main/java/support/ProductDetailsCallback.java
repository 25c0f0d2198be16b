package support;

import java.util.ArrayList;

/**
 * Given the details of the products that were asked for.
 */
public interface ProductDetailsCallback {
    /**
     * A raw list: implementers cast its elements themselves.
     */
    void onProductDetails(ArrayList productDetailsList);
}
