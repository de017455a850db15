package com.google.android.gms.auth.api.signin;

/** Stand-in for Google sign-in (not to be had here): a signed-in account; none is ever signed in. */
public class GoogleSignInAccount {

    GoogleSignInAccount() {
    }
}
