/*
 * Fetches server data authenticated by a key in a header: list sends X-Auth-Key and getCommands
 * sends X-Auth-Server. Both map 401 and 403 to their checked exceptions and any other non-200 code
 * to IOException. They then parse the JSON array body into a typed list with the worker's gson.
 */
package ru.quasaren.astrolent.api.module;

import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import ru.quasaren.astrolent.api.ApiResult;
import ru.quasaren.astrolent.api.ApiWorker;
import ru.quasaren.astrolent.api.exception.auth.ForbiddenException;
import ru.quasaren.astrolent.api.exception.auth.UnauthorizedException;
import ru.quasaren.astrolent.api.object.Server;
import ru.quasaren.astrolent.api.object.ServerCommand;

public class ServersModule extends ApiModule {

    public ServersModule(ApiWorker worker) {
        super(worker);
    }

    public List<Server> list(String apiKey) throws IOException, UnauthorizedException, ForbiddenException {
        // Map.of rejects null keys and values, so a null apiKey throws NullPointerException before
        // any request is sent.
        ApiResult result = this.worker.makeGet("/servers/", Map.of("X-Auth-Key", apiKey), null);

        if(result.getCode() == 401) throw new UnauthorizedException();
        else if(result.getCode() == 403) throw new ForbiddenException();
        else if(result.getCode() != 200) throw new IOException("Something went wrong");

        // The anonymous TypeToken subclass keeps the generic List<Server> type so Gson builds
        // Server elements rather than plain maps.
        Type type = new TypeToken<List<Server>>(){}.getType();
        return this.worker.gson.fromJson(result.getResult(), type);
    }

    public List<ServerCommand> getCommands(String serverKey) throws IOException, UnauthorizedException, ForbiddenException {
        ApiResult result = this.worker.makeGet("/servers/commands", Map.of("X-Auth-Server", serverKey), null);

        if(result.getCode() == 401) throw new UnauthorizedException();
        else if(result.getCode() == 403) throw new ForbiddenException();
        else if(result.getCode() != 200) throw new IOException("Something went wrong");

        Type type = new TypeToken<List<ServerCommand>>(){}.getType();
        return this.worker.gson.fromJson(result.getResult(), type);
    }
}
