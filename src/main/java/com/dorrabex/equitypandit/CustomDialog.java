/*
 * Modal dialog through which CartActivity applies either an EP cash amount (flag true) or an EP
 * code (flag false) for the logged-in user. Apply hides the keyboard and, when online, either
 * starts ApplyEpCash against apply_cash.php or loads apply_coupon.php in the dialog's WebView.
 * Once that page finishes, it starts ApplyEpCode against get_coupon.php, and both tasks receive
 * this dialog. CouponCashApplied and CouponCodeApplied read a reply string and either pass the
 * accepted value to CartActivity and dismiss, or show an error. isLoading is shared by Apply,
 * Cancel and these two handlers, so Cancel does nothing while a request is pending.
 */
package com.dorrabex.equitypandit;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorrabex.equitypandit.getter_setter.LoginDetails;
import com.dorrabex.equitypandit.getter_setter.ReferDetail;
import com.dorrabex.equitypandit.updates.ApplyEpCash;
import com.dorrabex.equitypandit.updates.ApplyEpCode;

public class CustomDialog extends Dialog implements View.OnClickListener {

    public Button Apply, Cancel;
    TextView textViewError, textViewTitle, textViewEpCash;
    EditText editText;
    LoginDetails ld;
    DBHelper db;
    WebView wv;
    ReferDetail shareDetail;
    ProgressBar pb;
    Boolean isLoading = false;
    Boolean flag;
    LinearLayout EpCashLayout;
    ConnectionDetector connectionDetector;
    Boolean internet;
    public CartActivity c;
    String title;
    public Dialog d;

    /**
     * Title is the heading text, and b chooses cash mode (true) or code mode (false).
     */
    public CustomDialog(CartActivity a, String Title, Boolean b) {
        super(a);
        c = a;
        title = Title;
        flag = b;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_cart);
        // Neither an outside touch nor the back key (see onBackPressed) closes the dialog. It
        // closes only through Cancel, going offline on Apply, or an accepted reply.
        setCanceledOnTouchOutside(false);
        Apply = (Button) findViewById(R.id.buttonOk);
        Cancel = (Button) findViewById(R.id.buttonCancel);
        editText = (EditText) findViewById(R.id.editText);
        textViewTitle = (TextView) findViewById(R.id.textViewTitle);
        textViewError = (TextView) findViewById(R.id.textViewError);
        textViewEpCash = (TextView) findViewById(R.id.textViewEpCash);
        EpCashLayout = (LinearLayout) findViewById(R.id.EpCashLayout);
        pb = (ProgressBar) findViewById(R.id.progressBar1);
        wv = (WebView) findViewById(R.id.webView1);
        textViewTitle.setText(title);
        db = new DBHelper(getContext(), null, null, 1);
        ld = db.getLoginUser();

        // The logged-in user's share details supply the EP cash balance shown in cash mode.
        shareDetail = db.getShareDetails(ld.getLoginId());
        // Cash mode limits input to digits and shows the current balance. Code mode keeps the
        // layout's defaults.
        if (flag) {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            textViewEpCash.setText(String.valueOf(shareDetail.getEpCash()));
            EpCashLayout.setVisibility(View.VISIBLE);
        }
        connectionDetector = new ConnectionDetector(getContext());
        internet = connectionDetector.isConnectingToInternet();

        Apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                InputMethodManager inputManager = (InputMethodManager)
                        getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // The tapped button's window is the dialog's, so this works with no view focused.
                inputManager.hideSoftInputFromWindow(v.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);

                // Earlier progress and messages are cleared on each tap, so only this attempt's
                // state shows.
                pb.setVisibility(View.GONE);
                textViewError.setVisibility(View.GONE);
                // Connectivity is checked again on every tap. Offline, the dialog simply closes.
                internet = connectionDetector.isConnectingToInternet();
                if (internet) {
                    if (flag) {
                        String txt = editText.getText().toString();
                        // Only an exactly empty field is rejected, so whitespace or any digit
                        // string is sent on.
                        if (!editText.getText().toString().equals("")) {
                            pb.setVisibility(View.VISIBLE);
                            textViewError.setText("Please Wait");
                            textViewError.setVisibility(View.VISIBLE);
                            // isLoading is set before the request starts so Cancel is blocked
                            // until a handler below clears it.
                            isLoading = true;
                            ApplyEpCash pd = new ApplyEpCash(CustomDialog.this, ld.getLoginEmail(), txt, getContext());
                            pd.execute(getContext().getResources().getString(R.string.home_url) + "wp-content/themes/equitypandit/controllers/apply_cash.php");
                        } else {
                            textViewError.setText("Invalid amount");
                            textViewError.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (!editText.getText().toString().equals("")) {
                            pb.setVisibility(View.VISIBLE);
                            textViewError.setText("Please Wait");
                            textViewError.setVisibility(View.VISIBLE);
                            Log.e("", "apply_coupon");
                            isLoading = true;
                            // The client is set before loadUrl so its onPageFinished fires for the
                            // apply_coupon page. The EP code is read from the field again at that
                            // moment.
                            wv.setWebViewClient(new WebViewClient() {
                                @Override
                                public void onPageFinished(WebView view, String url) {
                                    Log.e("", "onPageFinished " + url);
                                    ApplyEpCode pd = new ApplyEpCode(CustomDialog.this, ld.getLoginEmail(), getContext(), editText.getText().toString());
                                    pd.execute(getContext().getResources().getString(R.string.home_url) + "wp-content/themes/equitypandit/controllers/get_coupon.php");
                                }
                            });
                            // Email and coupon are URL-encoded, so characters such as + or & reach
                            // the server as typed.
                            String couponUrl = getContext().getResources().getString(R.string.home_url) + "wp-content/themes/equitypandit/controllers/apply_coupon.php?email=" + Uri.encode(ld.getLoginEmail()) + "&coupon=" + Uri.encode(editText.getText().toString());
                            wv.loadUrl(couponUrl);

                            Log.e("EP coooooooooooooooode", couponUrl);
                        } else {
                            textViewError.setText("Invalid EP code");
                            textViewError.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // Closing while offline leaves the cart unchanged.
                    dismiss();
                }
            }
        });


        Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A request in progress keeps the dialog open
                if (!isLoading) {
                    CustomDialog.this.dismiss();
                }
            }
        });
    }

    /**
     * Required by View.OnClickListener. The buttons use their own listeners above, so this
     * receives no clicks.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * Left empty so the back key cannot close the dialog mid-request.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * A reply containing "ep_dis" counts as accepted and is passed whole, with the typed code, to
     * CartActivity. isLoading is cleared first so Cancel works again after an error.
     */
    public void CouponCodeApplied(String result) {
        isLoading = false;
        pb.setVisibility(View.GONE);
        Log.e("", "CouponCodeApplied" + result);
        if (result.contains("ep_dis")) {
            textViewError.setVisibility(View.GONE);
            c.AppliedCouponCode(result, editText.getText().toString());

            dismiss();

        } else {
            // Error text is reworded for users, for example "Invalid coupon" becomes "Invalid EP
            // code". replaceAll treats "coupon" as a regex, which has no special characters.
            String s = result.replaceAll("coupon", "EP code");
            textViewError.setText(s);
            textViewError.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Replies are tested in order "success", "need", "max", so a reply containing both "success"
     * and "need" counts as success. A reply matching none changes no text.
     */
    public void CouponCashApplied(String result) {
        isLoading = false;
        pb.setVisibility(View.GONE);
        if (result.contains("success")) {
            textViewError.setVisibility(View.GONE);
            // CartActivity receives the typed amount as a string, not the server's reply.
            c.AppliedCouponCash("" + editText.getText());

            dismiss();
        } else if (result.contains("need")) {
            result = result.replace("need", "");
            textViewError.setText("Your request exceeds EP cash credit.");
            textViewError.setVisibility(View.VISIBLE);
        } else if (result.contains("max")) {
            result = result.replace("max", "");
            // The limit is whatever remains after "max" is removed, for example "max500" shows
            // "You can use maximum 500 per transaction."
            textViewError.setText("You can use maximum " + result + " per transaction.");
            textViewError.setVisibility(View.VISIBLE);
        }
    }
}
