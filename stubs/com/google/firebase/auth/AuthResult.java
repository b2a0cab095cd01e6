// Stand-in for Firebase Auth (stubs/): the outcome of a sign-in.
package com.google.firebase.auth;

public interface AuthResult {
}
