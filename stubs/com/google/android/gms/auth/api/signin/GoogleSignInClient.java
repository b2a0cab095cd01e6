// Stand-in for Google sign-in (stubs/): see GoogleSignInApi.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.auth.api.Auth;

public class GoogleSignInClient {
    public Intent getSignInIntent() {
        return Auth.GoogleSignInApi.getSignInIntent(null);
    }
}
