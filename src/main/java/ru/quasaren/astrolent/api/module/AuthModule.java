package ru.quasaren.astrolent.api.module;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;

import ru.quasaren.astrolent.api.ApiResult;
import ru.quasaren.astrolent.api.ApiWorker;
import ru.quasaren.astrolent.api.exception.auth.LoginException;
import ru.quasaren.astrolent.api.exception.auth.UserExistsException;
import ru.quasaren.astrolent.api.object.AuthToken;

public class AuthModule extends ApiModule {

    public AuthModule(ApiWorker worker) {
        super(worker);
    }

    /**
     * Авторизирует игрока. Возвращает авторизационный токен.
     * @param username имя игрока
     * @param password пароль (открытый)
     * @param ip IP игрока
     * @return авторизационный токен
     * @throws LoginException если неправильный пароль или пользователь не найден
     */
    public AuthToken authorize(String username, String password, String ip) throws LoginException, IOException {
        JsonObject data = new JsonObject();
        data.addProperty("username", username);
        data.addProperty("password", password);
        data.addProperty("ip", ip);

        // Sign-in sends no headers. Only 404 gets its own exception, and every other non-200 status
        // becomes IOException.
        ApiResult result = this.worker.makePost("/auth/signin", new HashMap<>(), data);
        if(result.getCode() == 404) throw new LoginException(); // пользователь не найден
        else if(result.getCode() != 200) throw new IOException("Something went wrong");
        return this.worker.gson.fromJson(result.getResult(), AuthToken.class);
    }

    /**
     * Регистрирует игрока. Возвращает авторизационный токен.
     * @param uuid UUID пользователя
     * @param username имя пользователя
     * @param password пароль (открытый)
     * @param ip IP игрока
     * @return авторизационный токен
     */
    public AuthToken register(@NotNull UUID uuid, String username, String password, String ip) throws IOException, UserExistsException {
        JsonObject data = new JsonObject();
        data.addProperty("uuid", uuid.toString());
        data.addProperty("username", username);
        data.addProperty("password", password);
        data.addProperty("register_ip", ip);

        // 409 has its own exception, and every other non-200 status becomes IOException.
        ApiResult result = this.worker.makePost("/auth/signup", new HashMap<>(), data);
        if(result.getCode() == 409) throw new UserExistsException(); // пользователь уже зарегистрирован
        else if(result.getCode() != 200) throw new IOException("Something went wrong");
        return this.worker.gson.fromJson(result.getResult(), AuthToken.class);
    }

    /**
     * Проверяет, зарегистрирован ли пользователь в системе.
     * @param username имя пользователя
     * @return true, если пользователь зарегистрирован
     */
    public boolean isRegistered(String username) throws IOException {
        JsonObject data = new JsonObject();
        data.addProperty("username", username);

        ApiResult result = this.worker.makePost("/auth/check", new HashMap<>(), data);
        // Only 200 means registered. Every other status, including server errors, reads as not
        // registered.
        return result.getCode() == 200;
    }

    /**
     * Exchanges the refresh part of the token for a new AuthToken. Any status other than 200 ends
     * in IOException.
     */
    public AuthToken update(@NotNull AuthToken token) throws IOException {
        JsonObject data = new JsonObject();
        data.addProperty("token", token.getRefresh());

        ApiResult result = this.worker.makePost("/auth/update", new HashMap<>(), data);
        if(result.getCode() != 200) throw new IOException("Something went wrong");
        else return this.worker.gson.fromJson(result.getResult(), AuthToken.class);
    }
}
