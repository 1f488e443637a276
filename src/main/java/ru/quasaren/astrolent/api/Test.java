/*
 * Runs a manual check against a local API: lists servers by API key, then fetches commands by
 * server token, printing results or the auth error's message; IOException escapes main.
 */
package ru.quasaren.astrolent.api;

import java.io.IOException;

import ru.quasaren.astrolent.api.exception.auth.ForbiddenException;
import ru.quasaren.astrolent.api.exception.auth.UnauthorizedException;

public class Test {
    public static void main(String[] args) throws IOException {
        ApiWorker worker = new ApiWorker("http://localhost:3333");
        try {
            System.out.println(worker.servers.list("YOUR_API_KEY"));

            System.out.println(worker.servers.getCommands("YOUR_SERVER_TOKEN"));
        } catch (UnauthorizedException | ForbiddenException e) {
            System.out.println(e.getMessage());
        }
    }
}
