/*
 * Stand-in for the SMS payment SDK's sender. Billing can't be had here, so it sends
 * nothing: every send() answers through the callback, from another thread a moment
 * later, that the purchase was not paid. Only a test's own call to answerPaid(true)
 * makes it answer paid.
 */
package sms.payment.sdk.api;

public class SmsSender {
    private static boolean paid = false;
    private final GameCallback callback;

    public SmsSender(GameCallback callback) {
        this.callback = callback;
    }

    public void open(String url) throws ClassNotFoundException {
    }

    public void send(String serviceCode, String id, Object extra) {
        final boolean success = paid;
        new Thread() {
            public void run() {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                }
                callback.onPurchaseResult(null, null, null, success);
            }
        }.start();
    }

    /** For tests only: whether the next purchases are answered as paid. */
    public static void answerPaid(boolean answer) {
        paid = answer;
    }
}
