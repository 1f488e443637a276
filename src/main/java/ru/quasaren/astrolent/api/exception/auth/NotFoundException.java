/*
 * Checked exception thrown by user lookups on a 404 reply.
 */
package ru.quasaren.astrolent.api.exception.auth;

public class NotFoundException extends Exception {

    public NotFoundException() {
        super("Not Found");
    }
}
