/*
 * Stand-in for the Facebook SDK's LoginResult (a login never succeeds here).
 */
package com.facebook.login;

public final class LoginResult {
    private LoginResult() {
    }
}
