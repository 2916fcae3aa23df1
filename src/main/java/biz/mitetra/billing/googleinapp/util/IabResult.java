package biz.mitetra.billing.googleinapp.util;

/**
 * Outcome of an in-app billing operation: a billing response code (0 is OK) and a message.
 */
public class IabResult {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;

    private final int mResponse;
    private final String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    /**
     * Any code other than BILLING_RESPONSE_RESULT_OK counts as a failure, including codes this
     * class has no name for.
     */
    public boolean isSuccess() {
        return mResponse == BILLING_RESPONSE_RESULT_OK;
    }

    @Override
    public String toString() {
        return "IabResult: " + mMessage + " (response: " + mResponse + ")";
    }
}
