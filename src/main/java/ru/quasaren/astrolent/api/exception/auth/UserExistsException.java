/*
 * Checked exception thrown by registration when the reply is 409.
 */
package ru.quasaren.astrolent.api.exception.auth;

public class UserExistsException extends Exception {

    public UserExistsException() {
        super("User already registered.");
    }
}
