// Stand-in for a Google sign-in account: only the player id.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {

    private final String id;

    public GoogleSignInAccount(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
