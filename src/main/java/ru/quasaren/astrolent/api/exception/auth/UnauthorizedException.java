/*
 * Checked exception thrown by server and user calls on 401 replies.
 */
package ru.quasaren.astrolent.api.exception.auth;

public class UnauthorizedException extends Exception {
    public UnauthorizedException() {
        super("Authorization failed");
    }
}
