// Stand-in for FirebaseUI Auth's AuthUI (com.firebase.ui.auth.AuthUI), which is not served here.
// The sign-in intent it builds opens SignInActivity, the plain stand-in sign-in screen of this
// package, which signs a local user into the FirebaseAuth stand-in. No provider is contacted.
package com.firebase.ui.auth;

import android.content.Intent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AuthUI {

    private static final AuthUI INSTANCE = new AuthUI();

    private AuthUI() {
    }

    public static AuthUI getInstance() {
        return INSTANCE;
    }

    public SignInIntentBuilder createSignInIntentBuilder() {
        return new SignInIntentBuilder();
    }

    /** One sign-in provider, named by its provider id (e.g. "google.com", "password"). */
    public static final class IdpConfig {
        private final String providerId;

        private IdpConfig(String providerId) {
            this.providerId = providerId;
        }

        public String getProviderId() {
            return providerId;
        }

        public static final class Builder {
            private final String providerId;

            public Builder(String providerId) {
                this.providerId = providerId;
            }

            public IdpConfig build() {
                return new IdpConfig(providerId);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public abstract class AuthIntentBuilder<T extends AuthIntentBuilder> {
        private List<IdpConfig> providers = Collections.emptyList();
        private boolean smartLockEnabled = true;

        public T setAvailableProviders(List<IdpConfig> idpConfigs) {
            this.providers = new ArrayList<>(idpConfigs);
            return (T) this;
        }

        public T setIsSmartLockEnabled(boolean enabled) {
            this.smartLockEnabled = enabled;
            return (T) this;
        }

        /** An intent for the stand-in sign-in screen, carrying the provider ids to offer. */
        public Intent build() {
            ArrayList<String> providerIds = new ArrayList<>();
            for (IdpConfig config : providers) {
                providerIds.add(config.getProviderId());
            }
            // An implicit intent that resolves only through a manifest entry for SignInActivity
            // with this action and the default category; FirebaseUI names its own activity.
            return new Intent(SignInActivity.ACTION_SIGN_IN)
                    .addCategory(Intent.CATEGORY_DEFAULT)
                    .putStringArrayListExtra(SignInActivity.EXTRA_PROVIDERS, providerIds)
                    .putExtra(SignInActivity.EXTRA_SMART_LOCK, smartLockEnabled);
        }
    }

    public final class SignInIntentBuilder extends AuthIntentBuilder<SignInIntentBuilder> {
        private SignInIntentBuilder() {
        }
    }
}
