package com.elrovik.autophoto;

/**
 * Told when a purchase changes; the argument names the billing that changed, e.g. "MyBilling".
 */
public interface BillingUpdateInterface {
    void onUpdateBilling(String billing);
}
