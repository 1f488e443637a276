/*
 * Base class for API modules, holding the worker that sends requests and parses replies.
 */
package ru.quasaren.astrolent.api.module;

import ru.quasaren.astrolent.api.ApiWorker;

public abstract class ApiModule {

    protected ApiWorker worker;

    public ApiModule(ApiWorker worker) {
        this.worker = worker;
    }
}
