/*
 * Reads and changes user records through two kinds of credential. info and changePass act as a
 * player, sending the access token from an AuthToken as X-Auth-Token. get and getUserGroup act as
 * a server, sending X-Auth-Server and putting the user's UUID into the path. Every method maps 401
 * to UnauthorizedException, the lookups also map 404 to NotFoundException, and any other non-200
 * code becomes IOException. Successful bodies are parsed with the worker's shared gson.
 */
package ru.quasaren.astrolent.api.module;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Unmodifiable;

import ru.quasaren.astrolent.api.ApiResult;
import ru.quasaren.astrolent.api.ApiWorker;
import ru.quasaren.astrolent.api.exception.auth.NotFoundException;
import ru.quasaren.astrolent.api.exception.auth.UnauthorizedException;
import ru.quasaren.astrolent.api.object.AuthToken;
import ru.quasaren.astrolent.api.object.ServerGroup;
import ru.quasaren.astrolent.api.object.User;

public class UsersModule extends ApiModule{

    public UsersModule(ApiWorker worker) {
        super(worker);
    }

    public User info(AuthToken token) throws IOException, UnauthorizedException {
        // An empty params map adds no query string, the same as passing null.
        ApiResult result = this.worker.makeGet("/users/info", this.getHeaders(token), new HashMap<>());
        if(result.getCode() == 401) throw new UnauthorizedException();
        else if(result.getCode() != 200) throw new IOException("Something went wrong");
        return this.worker.gson.fromJson(result.getResult(), User.class);
    }

    /**
     * Sends {"old": ..., "new": ...} by PATCH; on a 200 reply nothing is returned and the body is
     * not read.
     */
    public void changePass(AuthToken token, String old, String newPass) throws IOException, UnauthorizedException {
        JsonObject data = new JsonObject();
        data.addProperty("old", old);
        data.addProperty("new", newPass);
        ApiResult result = this.worker.makePatch("/users/password", this.getHeaders(token), data);
        if(result.getCode() == 401) throw new UnauthorizedException();
        else if(result.getCode() != 200) throw new IOException("Something went wrong");
    }

    public User get(String serverKey, @NotNull UUID user_uuid) throws IOException, UnauthorizedException, NotFoundException {
        // Builds a path such as "/users/<uuid>/info"; a null UUID fails before any request.
        ApiResult result = this.worker.makeGet("/users/" + user_uuid.toString() + "/info", Map.of("X-Auth-Server", serverKey), null);
        if(result.getCode() == 401) throw new UnauthorizedException();
        else if(result.getCode() == 404) throw new NotFoundException();
        else if(result.getCode() != 200) throw new IOException("Something went wrong");
        return this.worker.gson.fromJson(result.getResult(), User.class);
    }

    @NotNull @Unmodifiable
    @Contract("_ -> new")
    private Map<String, String> getHeaders(@NotNull AuthToken token) {
        // Uses the access token, not the refresh token; the map is immutable, and a null token
        // value throws NullPointerException.
        return Map.of("X-Auth-Token", token.getToken());
    }

    public ServerGroup getUserGroup(String serverKey, UUID uuid) throws IOException, UnauthorizedException, NotFoundException {
        // Same checks as get, but the "/group" reply is parsed as a ServerGroup.
        ApiResult result = this.worker.makeGet("/users/" + uuid.toString() + "/group", Map.of("X-Auth-Server", serverKey), null);
        if(result.getCode() == 401) throw new UnauthorizedException();
        else if(result.getCode() == 404) throw new NotFoundException();
        else if(result.getCode() != 200) throw new IOException("Something went wrong");
        return this.worker.gson.fromJson(result.getResult(), ServerGroup.class);
    }
}
