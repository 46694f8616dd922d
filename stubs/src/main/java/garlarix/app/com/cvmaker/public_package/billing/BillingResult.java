// Stand-in for the in-app billing helper's result (no billing store here): says whether a billing step succeeded, and why not.
package garlarix.app.com.cvmaker.public_package.billing;

public class BillingResult {
    private final boolean success;
    private final String message;

    public BillingResult(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isFailure() {
        return !success;
    }

    @Override
    public String toString() {
        return "BillingResult: " + message;
    }
}
