/*
 * Carries a request to sign in or sign out, chosen by signAction.
 */
package com.zalsabex.okey.event;

public class SignInOutEvent {
    public SignAction signAction;

    public SignInOutEvent(SignAction signAction) {
        this.signAction = signAction;
    }

    public enum SignAction {
        IN,
        OUT
    }
}
