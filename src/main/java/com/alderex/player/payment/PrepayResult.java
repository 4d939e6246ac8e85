package com.alderex.player.payment;

/**
 * Answer of a prepay request. The payment client names JSON keys in upper camel case, so the key is
 * Prepay_id.
 */
public class PrepayResult {
    /**
     * Renaming this field changes the key read from the answer.
     */
    private String prepay_id;

    public String getPrepay_id() {
        return prepay_id;
    }

    public void setPrepay_id(String prepay_id) {
        this.prepay_id = prepay_id;
    }
}
