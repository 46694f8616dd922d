/*
 * Static checks for form fields. On failure each one sets an error message from the string
 * resources on the field, moves focus to it and returns false. A true result means the field
 * passed.
 */
package garlarix.app.com.cvmaker.public_package.validation;

import garlarix.app.com.cvmaker.R;

import android.content.Context;
import android.util.Patterns;
import android.widget.EditText;
import android.widget.TextView;

public class Validator {

    public static boolean validateMobileNumber(Context context, EditText editText) {
        // Empty text is reported as required before the length rule is looked at.
        if (editText.getText().toString().equalsIgnoreCase("")) {
            editText.setError(context.getResources().getString(R.string.required));
            editText.requestFocus();
            return false;
        } else if (editText.getText().toString().length() < 8) {
            editText.setError(context.getResources().getString(R.string.must_be_at_least_8_number));
            editText.requestFocus();
            return false;
        }
        return true;
    }


    public static boolean validateRequired(Context context, TextView view) {
        if (view.getText().toString().equalsIgnoreCase("")) {
            view.setError(context.getResources().getString(R.string.required));
             // Focus is requested through the parent, which is told this child should take focus.
             view.getParent().requestChildFocus(view,view);

            return false;
        }
        return true;
    }

    /**
     * This method validates an editText as an Email
     */
    public static final boolean validateEmail(Context context, EditText editText) {
        boolean isEmailValid = true;
        // A missing field counts as invalid, but no error is shown anywhere.
        if (editText == null) {
            //Nothing to validate
            return false;
        }
        if (editText.getText().toString().equalsIgnoreCase("")) {
            editText.setError(context.getResources().getString(R.string.required));
            editText.requestFocus();
            isEmailValid = false;
        } else if (!Patterns.EMAIL_ADDRESS.matcher(editText.getText())
                .matches()) {
            editText.setError(context.getResources().getString(R.string.please_enter_valid_email_format));
            editText.requestFocus();
            isEmailValid = false;
        }
        return isEmailValid;
    }

}
