/*
 * Checked exception with a fixed message, thrown on HTTP 403 replies.
 */
package ru.quasaren.astrolent.api.exception.auth;

public class ForbiddenException extends Exception {
    public ForbiddenException() {
        super("Access denited");
    }
}
