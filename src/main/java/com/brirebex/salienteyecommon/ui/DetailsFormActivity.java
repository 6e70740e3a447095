/*
 * Pop-up form where the user enters name, email, phone and a five-part address for a security
 * call. onCreate fills every field from stored preferences. onSave checks name, email, phone and
 * address in that order, stopping at the first failure with a toast and focus on that field. Only
 * when all four pass are the values written back to preferences and the activity closed.
 */
package com.brirebex.salienteyecommon.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.brirebex.salienteyecommon.AppResources;
import com.brirebex.salienteyecommon.ui.green.PopUpActivity;
import com.brirebex.util.PrefUtils;

public class DetailsFormActivity extends PopUpActivity implements View.OnClickListener {


    private EditText fullNameField;
    private EditText emailField;
    private EditText phoneField;
    private EditText houseNumField;
    private EditText streetField;
    private EditText suburbField;
    private EditText provinceField;
    private EditText zipcodeField;

    /**
     * Forces the soft keyboard visible only if the view actually took focus.
     */
    private void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode (WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * True only for non-empty text matching the platform's email pattern.
     */
    private static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * The trimmed name needs at least three characters: "Al" fails, " Alex " passes with length 4.
     */
    private boolean validateName() {

        if (fullNameField.getText().toString().trim().length() < 3) {
            Toast.makeText (this, "Please enter full name", Toast.LENGTH_SHORT).show();
            focusView(fullNameField);
            return false;
        }
        return true;
    }

    /**
     * Judges the address as a whole rather than each part: the five lengths together must reach
     * 12. On failure focus goes to the house number field, the first part.
     */
    private boolean validateAddress() {

        if (addressLength() < 12) {
            Toast.makeText (this, "Please enter full Address", Toast.LENGTH_SHORT).show();
            focusView(findViewById (AppResources.Id.houseNum));
            return false;
        }
        return true;
    }

    /**
     * Untrimmed lengths are summed, so spaces count: house "12" and street "Main St" give 2 + 7 =
     * 9, still short of 12 with the other parts empty.
     */
    private int addressLength() {
        return ((EditText)findViewById(AppResources.Id.houseNum)).getText().length() +
                ((EditText)findViewById(AppResources.Id.street)).getText().length() +
                ((EditText)findViewById(AppResources.Id.suburb)).getText().length() +
                ((EditText)findViewById(AppResources.Id.province)).getText().length() +
                ((EditText)findViewById(AppResources.Id.zipcode)).getText().length();
    }

    /**
     * Trimmed before checking, so surrounding spaces do not make an otherwise valid address fail.
     */
    private boolean validateEmail() {
        String email = emailField.getText().toString().trim();

        if (email.isEmpty() || !isValidEmail(email)) {
            Toast.makeText (this, "Please enter valid email address", Toast.LENGTH_SHORT).show();
            focusView(emailField);
            return false;
        }
        return true;
    }

    private boolean validatePhone() {
        String phone = phoneField.getText().toString().trim();

        // Needs at least six characters after trimming and must also pass the platform's SMS
        // address check, e.g. "12345" fails on length alone.
        if (phone.length() < 6 || !PhoneNumberUtils.isWellFormedSmsAddress(phone)) {
            Toast.makeText (this, "Please enter valid phone number", Toast.LENGTH_SHORT).show();
            focusView(phoneField);
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View view) {

    }

    @SuppressLint("MissingSuperCall")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are looked up after showContent, which receives the layout holding them.
        showContent (savedInstanceState, AppResources.Layout.activity_details_form, "Details For Security Call", AppResources.Drawable.contact_idle);

        fullNameField = (EditText) findViewById(AppResources.Id.fullName);
        emailField = (EditText) findViewById(AppResources.Id.email);
        phoneField = (EditText) findViewById(AppResources.Id.phoneNumber);

        houseNumField = (EditText)findViewById (AppResources.Id.houseNum);
        streetField = (EditText)findViewById (AppResources.Id.street);
        suburbField = (EditText)findViewById (AppResources.Id.suburb);
        provinceField = (EditText)findViewById (AppResources.Id.province);
        zipcodeField = (EditText)findViewById (AppResources.Id.zipcode);

        // Empty string is the default, so fields start blank when nothing was saved.
        fullNameField.setText(PrefUtils.getString (AppResources.ResourceStrings.preference_details_full_name, ""));
        emailField.setText(PrefUtils.getString (AppResources.ResourceStrings.preference_details_email, ""));
        phoneField.setText(PrefUtils.getString (AppResources.ResourceStrings.preference_details_phone, ""));

        houseNumField.setText(PrefUtils.getString (AppResources.ResourceStrings.preference_details_address_house, ""));
        streetField.setText  (PrefUtils.getString (AppResources.ResourceStrings.preference_details_address_street, ""));
        suburbField.setText  (PrefUtils.getString (AppResources.ResourceStrings.preference_details_address_suburb, ""));
        zipcodeField.setText (PrefUtils.getString (AppResources.ResourceStrings.preference_details_address_zip, ""));
        provinceField.setText(PrefUtils.getString (AppResources.ResourceStrings.preference_details_address_province, ""));


        // Watchers go only on the name, email and phone fields; the address fields get none.
        fullNameField.addTextChangedListener(new FieldTextWatcher(fullNameField));
        emailField.addTextChangedListener(new FieldTextWatcher(emailField));
        phoneField.addTextChangedListener(new FieldTextWatcher(phoneField));
    }

    public void onSave(View v) {
        // && short-circuits, so only the first failing check shows its toast and takes focus.
        if (validateName() && validateEmail() && validatePhone() && validateAddress()) {
            // Values are saved untrimmed, exactly as typed, even though the checks trimmed them.
            PrefUtils.setString(AppResources.ResourceStrings.preference_details_full_name, fullNameField.getText().toString());
            PrefUtils.setString(AppResources.ResourceStrings.preference_details_email, emailField.getText().toString());
            PrefUtils.setString(AppResources.ResourceStrings.preference_details_phone, phoneField.getText().toString());

            PrefUtils.setString(AppResources.ResourceStrings.preference_details_address_house, houseNumField.getText().toString());
            PrefUtils.setString(AppResources.ResourceStrings.preference_details_address_street, streetField.getText().toString());
            PrefUtils.setString(AppResources.ResourceStrings.preference_details_address_province, provinceField.getText().toString());
            PrefUtils.setString(AppResources.ResourceStrings.preference_details_address_suburb, suburbField.getText().toString());
            PrefUtils.setString(AppResources.ResourceStrings.preference_details_address_zip, zipcodeField.getText().toString());
            // Closes only after every value is written; on any failed check the form stays open.
            finish();
        }
    }


    /**
     * Keeps the view it was created for; its callbacks leave the text and the form untouched.
     */
    private class FieldTextWatcher implements TextWatcher {

        private View view;

        private FieldTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }
}
