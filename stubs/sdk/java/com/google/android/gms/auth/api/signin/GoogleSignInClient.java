// Stand-in for the Google sign-in client; works on GoogleSignIn.signedInAccount.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {

    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.SIGN_IN";

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN);
    }

    /** Succeeds only when a player signed in before (code 4: sign-in required). */
    public Task<GoogleSignInAccount> silentSignIn() {
        GoogleSignInAccount account = GoogleSignIn.signedInAccount;
        return new Task<>(account, account == null ? new ApiException(4) : null);
    }

    public Task<Void> signOut() {
        GoogleSignIn.signedInAccount = null;
        return new Task<>(null, null);
    }
}
