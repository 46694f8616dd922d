/*
 * Checked exception with an optional message and no fields of its own.
 */
package garlarix.app.com.cvmaker.public_package.billing;

public class AppException extends Exception {

    public AppException() {
        super();
    }

    public AppException(String message) {
        super(message);
    }

}
