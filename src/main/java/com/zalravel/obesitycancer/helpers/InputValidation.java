/*
 * Validates form fields by reading their trimmed text. On failure it sets an error message on the
 * given TextInputLayout, hides the soft keyboard and returns false; on success it disables the
 * layout's error and returns true. validateEmail instead returns a message string for a plain
 * email value.
 */
package com.zalravel.obesitycancer.helpers;

import android.content.Context;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/*This class is used for validating user inputs in the system*/
public class InputValidation {

    private Context context;
    private TextInputLayout textInputLayoutEmail;

    public InputValidation(Context context) {
        this.context = context;
    }
    public boolean isInputEditTextFilled(TextInputEditText textInputEditText, TextInputLayout textInputLayout, String message) {
        // Trimming makes a field holding only spaces count as empty.
        String value = textInputEditText.getText().toString().trim();
        if (value.isEmpty()) {
            textInputLayout.setError(message);
            hideKeyboardFrom(textInputEditText);
            return false;
        } else {
            // Disabling the error removes a message left over from an earlier failed check.
            textInputLayout.setErrorEnabled(false);
        }
        return true;
    }
    public boolean isInputEditTextEmail(TextInputEditText textInputEditText, TextInputLayout textInputLayout, String message) {
        String value = textInputEditText.getText().toString().trim();
        // An empty value and a value failing the platform email pattern both get the same message.
        if (value.isEmpty() || !android.util.Patterns.EMAIL_ADDRESS.matcher(value).matches()) {
            textInputLayout.setError(message);
            hideKeyboardFrom(textInputEditText);
            return false;
        } else {
            textInputLayout.setErrorEnabled(false);
        }
        return true;
    }
        public boolean isInputEditTextMatches (TextInputEditText textInputEditText1,
                                               TextInputEditText textInputEditText2, TextInputLayout textInputLayout,
                                               String message){
            String value1 = textInputEditText1.getText().toString().trim();
            String value2 = textInputEditText2.getText().toString().trim();
            // Exact comparison after trimming, so "abc " matches "abc"; two empty fields also
            // match and pass.
            if (!value1.contentEquals(value2)) {
                textInputLayout.setError(message);
                hideKeyboardFrom(textInputEditText2);
                return false;
            } else {
                textInputLayout.setErrorEnabled(false);
            }
            return true;
        }
    private void hideKeyboardFrom(View view) {
        // Closes the keyboard so the error shown under the field is not hidden behind it.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY | InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Returns one of three fixed messages; callers must compare against "No Error" to detect
     * success, and the layout error is set only for the empty case when textInputLayoutEmail is
     * non-null.
     */
    public String validateEmail(String email) {
        if (email.isEmpty()) {
            if (textInputLayoutEmail != null) {
                textInputLayoutEmail.setError("Field can't be empty");
            }
            return "Field can't be empty";
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            return "Please enter a valid email address";
        } else {
            return "No Error";
        }
    }
}
