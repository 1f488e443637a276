/*
 * Enumerates four HTTP request verbs as plain constants.
 */
package ru.quasaren.astrolent.api;

public enum HttpMethod {
    GET, POST, PUT, DELETE;
}
