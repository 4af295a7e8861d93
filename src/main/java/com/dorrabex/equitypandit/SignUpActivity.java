/*
 * Handles account sign-up in two asynchronous steps. The sign-up button checks name, email format
 * and password locally, then starts CheckEmailData to ask the server whether the email is free.
 * The result comes back through isUniqEmailAddress, which builds a LoginDetails record and starts
 * AddUserToServerData. That step ends in addedUserToDb on success or errorinAddUser on failure.
 * The entered values and the "yes"/"no" validity flags are fields, so the callback works with what
 * the last click stored.
 */
package com.dorrabex.equitypandit;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.dorrabex.equitypandit.getter_setter.LoginDetails;
import com.dorrabex.equitypandit.updates.AddUserToServerData;
import com.dorrabex.equitypandit.updates.CheckEmailData;

public class SignUpActivity extends Activity {
    /**
     * The validity flags are "yes"/"no" strings rather than booleans; all three must be "yes"
     * before either network step is started.
     */
    String personName = "", email = "", password = "", repassword = "", valid_pass = "no", valid_email = "no", valid_name = "no";
    DBHelper db;
    Button bt_Signup;
    EditText ed_Name, ed_Email, ed_Password, ed_RePassword;
    ProgressBar pb_on_accept;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);        //Remove title bar
        setContentView(R.layout.activity_sign_up);
        db = new DBHelper(SignUpActivity.this, null, null, 1);
        bt_Signup = (Button) findViewById(R.id.bt_signup);
        ed_Name = (EditText) findViewById(R.id.ed_name_signup);
        ed_Email = (EditText) findViewById(R.id.ed_email_signup);
        ed_Password = (EditText) findViewById(R.id.ed_password_signup);
        ed_RePassword = (EditText) findViewById(R.id.ed_repassword_signup);
        pb_on_accept = (ProgressBar) findViewById(R.id.pb_on_accept);
        OnClickSignUpButton();

    }

    private void OnClickSignUpButton() {
        bt_Signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // The button is dimmed for 100 ms as press feedback, and validation runs only
                // after the colour is restored.
                v.setBackgroundColor(Color.parseColor("#805fc4bc"));
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        v.setBackgroundColor(Color.parseColor("#ff5fc4bc"));

                        // All four inputs are trimmed, so leading and trailing spaces never count
                        // toward a name or password.
                        personName = ed_Name.getText().toString().trim();

                        email = ed_Email.getText().toString().trim();
                        password = ed_Password.getText().toString().trim();
                        repassword = ed_RePassword.getText().toString().trim();
                        //Validate Name
                        if (personName.isEmpty()) {
                            valid_name = "no";
                            ed_Name.setError("Invalid Name");

                        } else {
                            valid_name = "yes";
                        }

                        //Validate email
                        Boolean isEmail = Patterns.EMAIL_ADDRESS.matcher(email).matches();
                        // Each check runs on its own, so a single tap can mark errors on name,
                        // email and password fields together.
                        if (!isEmail) {

                            ed_Email.setError("Invalid Email Address");
                            valid_email = "no";
                        } else {
                            valid_email = "yes";
                        }

                        //Validate Password
                        if (password.length() < 6) {
                            ed_Password.setError("Minimum 6 Letter Require");
                            valid_pass = "no";
                        } else {
                            // The confirmation is compared only once the length check passes, and
                            // a mismatch is marked on the confirm field.
                            if (!password.equals(repassword)) {
                                ed_RePassword.setError("Password Not Match");
                                valid_pass = "no";
                            } else {
                                valid_pass = "yes";
                            }
                        }
                        if (valid_pass.equals("yes") && valid_email.equals("yes") && valid_name.equals("yes")) {
                            pb_on_accept.setVisibility(View.VISIBLE);
                            CheckEmailData sd = new CheckEmailData(SignUpActivity.this, email);
                            sd.execute(getResources().getString(R.string.home_url) + "wp-content/themes/equitypandit/controllers/check_login.php");
                        }

                    }
                }, 100);
            }
        });
    }


    public void isUniqEmailAddress(Boolean isUniq) {
        // A non-unique email hides the progress bar and sets valid_email to "no", so the add-user
        // request below does not start.
        if (isUniq == false) {
            pb_on_accept.setVisibility(View.GONE);
            ed_Email.setError("Email Address Already Exist");
            valid_email = "no";
        } else {
            valid_email = "yes";
        }
        // The name and password flags still hold the values from the last click, because they
        // change only when the button is pressed.
        if (valid_pass.equals("yes") && valid_email.equals("yes") && valid_name.equals("yes")) {

            // Errors are cleared only on the path that goes on to create the account.
            ed_Name.setError(null);
            ed_Password.setError(null);
            ed_RePassword.setError(null);
            ed_Email.setError(null);
            LoginDetails ld = new LoginDetails();
            ld.setLoginName(personName);
            ld.setLoginEmail(email);
            ld.setLoginPassword(password);
            // New accounts are stored with photo set to the text "null", type "other", status 0
            // and an empty phone.
            ld.setLoginPhoto("null");
            ld.setLoginType("other");
            ld.setLoginStatus(0);
            ld.setLoginPhone("");
            AddUserToServerData sd = new AddUserToServerData(SignUpActivity.this, ld);
            sd.execute(getResources().getString(R.string.home_url) + "wp-content/themes/equitypandit/controllers/add_user.php");
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.sign_up, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed without doing anything.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * On success the progress bar is hidden, a toast is shown and the activity finishes, returning
     * to the previous screen.
     */
    public void addedUserToDb() {
        pb_on_accept.setVisibility(View.GONE);
        Toast.makeText(getApplicationContext(), "Signed up successfully", Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * On failure only a toast is shown; the activity and the entered fields stay as they were so
     * the user can try again.
     */
    public void errorinAddUser() {
        Toast.makeText(getApplicationContext(), "Internal Error Occurred. Please Try Again", Toast.LENGTH_SHORT).show();

    }
}
