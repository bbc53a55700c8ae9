/* Stand-in for the SMS payment SDK's callback interface (see SmsSender). */
package sms.payment.sdk.api;

public interface GameCallback {
    void onPurchaseResult(String num, String messageid, String fee, boolean success);
}
