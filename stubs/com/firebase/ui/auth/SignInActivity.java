// Stand-in for FirebaseUI Auth's sign-in screens, which are not served here. A plain screen that
// lists the offered providers; "Sign in" signs a local user into the FirebaseAuth stand-in and
// returns RESULT_OK, "Cancel" (or back) returns RESULT_CANCELED. No provider is contacted.
package com.firebase.ui.auth;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

import java.util.ArrayList;

public class SignInActivity extends Activity {

    public static final String ACTION_SIGN_IN = "com.firebase.ui.auth.action.SIGN_IN";
    public static final String EXTRA_PROVIDERS = "com.firebase.ui.auth.extra.PROVIDERS";
    public static final String EXTRA_SMART_LOCK = "com.firebase.ui.auth.extra.SMART_LOCK";
    /** Tags of the two buttons, for finding them in the view tree. */
    public static final String SIGN_IN_TAG = "sign_in";
    public static final String CANCEL_TAG = "cancel";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EXTRA_SMART_LOCK is never read, so no saved credentials are offered.
        ArrayList<String> providers = getIntent().getStringArrayListExtra(EXTRA_PROVIDERS);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(this);
        title.setText("Sign in (stand-in)");
        title.setTextSize(20);
        layout.addView(title);

        TextView providerText = new TextView(this);
        providerText.setText(providers == null || providers.isEmpty()
                ? "No providers" : "Providers: " + TextUtils.join(", ", providers));
        layout.addView(providerText);

        Button signIn = new Button(this);
        signIn.setText("Sign in");
        signIn.setTag(SIGN_IN_TAG);
        signIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signIn();
            }
        });
        layout.addView(signIn);

        Button cancel = new Button(this);
        cancel.setText("Cancel");
        cancel.setTag(CANCEL_TAG);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        layout.addView(cancel);

        setContentView(layout);
    }

    private void signIn() {
        // Every provider ends in an anonymous user; FirebaseUI signs in with the chosen provider
        // and returns an IdpResponse in the result data.
        FirebaseAuth.getInstance().signInAnonymously().addOnCompleteListener(this,
                new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        // A failed sign-in answers with a code that is neither OK nor CANCELED.
                        setResult(task.isSuccessful() ? RESULT_OK : RESULT_FIRST_USER);
                        finish();
                    }
                });
    }
}
