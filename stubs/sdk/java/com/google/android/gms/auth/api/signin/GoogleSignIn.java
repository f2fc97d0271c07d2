// Stand-in for Google sign-in: the signed-in account is kept here (no network). Only the result of
// the sign-in intent signs a player in; silent sign-in then succeeds until sign-out.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignIn {

    /** The fixed player a sign-in intent's result signs in. */
    public static final String TEST_PLAYER_ID = "test_player";

    /** Null when nobody is signed in; a test may set or clear it. */
    public static GoogleSignInAccount signedInAccount;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return signedInAccount;
    }

    /** Result data (any non-null intent) signs the test player in; null data is a cancel. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null)
            return new Task<>(null, new ApiException(12501));
        // Any non-null intent signs in here; the real call reads the result from it.
        signedInAccount = new GoogleSignInAccount(TEST_PLAYER_ID);
        return new Task<>(signedInAccount, null);
    }
}
