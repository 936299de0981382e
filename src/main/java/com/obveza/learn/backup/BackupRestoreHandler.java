/*
 * Fragment that asks the user to sign in before backing up or restoring their study tags. A tap on
 * either action starts the FirebaseUI sign-in screen with that action's request code.
 * onActivityResult checks the result code first and then the request code, and calls backUpTags or
 * restoreTags with the signed-in user's id on the repository held by the activity's
 * LearnViewModel. Both actions share the loginInProgress flag, which blocks repeat launches. The
 * hosting context must implement LoginHost, which supplies the two request codes.
 */
package com.obveza.learn.backup;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.obveza.R;
import com.obveza.binding.BackupBinding;
import com.obveza.learn.viewmodel.LearnViewModel;
import com.obveza.learn.viewmodel.StudyRepository;
import com.obveza.shared.analytics.Logger;
import com.firebase.ui.auth.AuthUI;
import com.google.firebase.auth.FirebaseAuth;

import java.util.Arrays;
import java.util.List;

public class BackupRestoreHandler extends Fragment {
    /**
     * Set only while the fragment is attached; onAttach assigns it and onDetach clears it.
     */
    private LoginHost host;
    /**
     * Set from a tap until onStart() or a connection error. Returning from the sign-in activity
     * normally restarts the fragment, so onStart() also clears it after a cancel.
     */
    private boolean loginInProgress;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the hosting context does not implement LoginHost; the
        // reference is cleared again in onDetach().
        this.host = (LoginHost)context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself; setHandler passes this fragment to the layout's binding variable.
        BackupBinding backupBinding = DataBindingUtil.inflate(inflater,
                R.layout.backup_login_fragment, container, false);
        backupBinding.setHandler(this);
        return backupBinding.getRoot();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Makes the framework call onPrepareOptionsMenu, which leaves the menu as the activity
        // built it.
        setHasOptionsMenu(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        this.loginInProgress = false;
    }

    @Override
    public void onDetach() {
        this.host = null;
        super.onDetach();
    }

    public void startBackupLogin() {
        // Blocks a second tap from opening another sign-in screen while one is pending. The flag
        // is cleared only in onStart() and after a connection error.
        if (this.loginInProgress) {
            Logger.logDebug("BackupLoginFragment", "Multi-click detected");
            return;
        }

        this.loginInProgress = true;
        this.launchAuthUi(LoginHost.BACKUP_LOGIN_CODE);
    }

    /**
     * Uses the same guard as startBackupLogin, but RESTORE_LOGIN_CODE sends a successful sign-in
     * to restoreTags instead.
     */
    public void startRestoreLogin() {
        if (this.loginInProgress) {
            Logger.logDebug("BackupLoginFragment", "Multi-click detected");
            return;
        }

        this.loginInProgress = true;
        this.launchAuthUi(LoginHost.RESTORE_LOGIN_CODE);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK goes on to look at the request code; any result code other than RESULT_OK
        // or RESULT_CANCELED counts as a failure.
        switch (resultCode) {
            case Activity.RESULT_OK:
                handleLoginResult(requestCode);
                break;
            case Activity.RESULT_CANCELED:
                // Do nothing
                break;
            default:
                // Connection error.
                showConnectionError();
                break;
        }
    }

    private void handleLoginResult(int requestCode) {
        // For example, RESULT_OK with code 456 calls restoreTags; an unknown code is only logged.
        switch (requestCode) {
            case LoginHost.BACKUP_LOGIN_CODE:
                onBackupLoginSucceeded();
                break;
            case LoginHost.RESTORE_LOGIN_CODE:
                onRestoreLoginSucceeded();
                break;
            default:
                Logger.logDebug("BackupLoginFragment", "Unknown login request code " + requestCode);
                break;
        }
    }

    private void onBackupLoginSucceeded() {
        // Backs up the tags studied so far; later answers are copied as they are saved.
        getRepository().backUpTags(getUserId());
    }

    private void onRestoreLoginSucceeded() {
        getRepository().restoreTags(getUserId());
    }

    /**
     * The view model is scoped to the host activity, so this is the same repository other
     * fragments get from that activity; getActivity() must not be null here.
     */
    private StudyRepository getRepository() {
        return ViewModelProviders.of(getActivity()).get(LearnViewModel.class).getRepository();
    }

    private String getUserId() {
        // Assumes a signed-in user, which holds after RESULT_OK; with no user, getCurrentUser()
        // returns null and this call throws.
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    private void showConnectionError() {
        Toast.makeText(getActivity(), "Connection failed", Toast.LENGTH_SHORT).show();
        // Clearing the flag lets the user retry at once without leaving the screen.
        this.loginInProgress = false;
    }

    private void launchAuthUi(int code) {
        // The sign-in picker offers Facebook, Google and email/password, in that order.
        List providers = Arrays.asList(
                new AuthUI.IdpConfig.Builder("facebook.com").build(),
                new AuthUI.IdpConfig.Builder("google.com").build(),
                new AuthUI.IdpConfig.Builder("password").build()
        );
        // Smart Lock lets the sign-in flow offer credentials the user saved before.
        AuthUI.SignInIntentBuilder authPickerBuilder = (AuthUI.SignInIntentBuilder) AuthUI.getInstance()
                .createSignInIntentBuilder()
                .setAvailableProviders(providers)
                .setIsSmartLockEnabled(true);

        Intent intent = authPickerBuilder.build();
        // Starting from the fragment sends the result back to this fragment's onActivityResult
        // with the same code.
        startActivityForResult(intent, code);
    }

    /**
     * The request codes 123 and 456 only need to differ, so backup and restore results can be told
     * apart.
     */
    public interface LoginHost {
        int BACKUP_LOGIN_CODE = 123;
        int RESTORE_LOGIN_CODE = 456;
    }
}
