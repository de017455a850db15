package com.google.android.gms.auth.api.signin;

/** Stand-in for Google sign-in (not to be had here): the scopes an extension (e.g. Fit) asks for. */
public interface GoogleSignInOptionsExtension {
}
