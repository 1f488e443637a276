/*
 * Checked exception thrown by sign-in when the reply is 404.
 */
package ru.quasaren.astrolent.api.exception.auth;

public class LoginException extends Exception {

    public LoginException() {
        super("Invalid login or password");
    }

}
