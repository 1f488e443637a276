/*
 * Sends JSON-over-HTTP requests to one base address and wraps each reply's status code and body
 * text in an ApiResult, leaving status checks and parsing to the callers. The constructor
 * normalises the address, creates one HTTP client and one Gson, and then builds the auth, servers
 * and users modules, each given a reference back to this worker. Modules call the make* methods
 * with a path, a header map and either a JSON body or query parameters, then read the code and
 * parse the body with the shared gson.
 */
package ru.quasaren.astrolent.api;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPatch;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.HttpClients;
import org.jetbrains.annotations.NotNull;

import ru.quasaren.astrolent.api.module.AuthModule;
import ru.quasaren.astrolent.api.module.ServersModule;
import ru.quasaren.astrolent.api.module.UsersModule;

public class ApiWorker {

    private final String apiUrl;

    private final HttpClient client;
    /**
     * Public so modules parse response bodies with the same Gson instance.
     */
    public final Gson gson;

    public final AuthModule auth;
    public final ServersModule servers;
    public final UsersModule users;

    /**
     * Создает новый ApiWorker
     * @param apiUrl базовый адрес API (завершающий "/" отбрасывается)
     */
    public ApiWorker(@NotNull String apiUrl) {
        this.apiUrl = (apiUrl.endsWith("/") ? apiUrl.substring(0, apiUrl.length() - 1) : apiUrl);
        // One client is reused by every request this worker sends.
        this.client = HttpClients.createDefault();
        this.gson = new Gson();

        // Создание модулей апи
        this.auth = new AuthModule(this);
        // The modules receive this worker mid-construction; client and gson are already assigned
        // by this point, so the order matters.
        this.servers = new ServersModule(this);
        this.users = new UsersModule(this);
    }

    /**
     * Выполняет POST запрос к Astrolent API.
     * @param path путь без основного адреса
     * @param headers заголовки
     * @param data тело запроса
     * @return результат запроса
     */
    public ApiResult makePost(String path, @NotNull Map<String, String> headers, @NotNull JsonElement data) throws IOException {
        HttpPost req = new HttpPost(this.apiUrl + path);
        // Each map entry becomes one request header; addHeader appends rather than replaces.
        headers.forEach(req::addHeader);
        // The body is the element's JSON text, sent with the application/json content type.
        req.setEntity(new StringEntity(data.toString(), ContentType.APPLICATION_JSON));
        HttpResponse response = client.execute(req);
        HttpEntity entity = response.getEntity();
        // With no entity the result text is the reason phrase, e.g. a 204 reply gives code 204 and
        // the server's phrase such as "No Content".
        if(entity == null) return new ApiResult(response.getStatusLine().getStatusCode(), response.getStatusLine().getReasonPhrase());
        // The whole body is read into memory and decoded as UTF-8.
        String json = new String(entity.getContent().readAllBytes(), StandardCharsets.UTF_8);
        // The status code is passed through unchanged; no status is treated as an error here.
        return new ApiResult(response.getStatusLine().getStatusCode(), json);
    }

    /**
     * Same flow as makePost but without a body; a null or empty params map adds no query string.
     */
    public ApiResult makeGet(String path, @NotNull Map<String, String> headers, Map<String, String> params) throws IOException {
        // Prints the full request URL to standard output on every call.
        System.out.println(this.apiUrl + path + encode(params));
        HttpGet req = new HttpGet(this.apiUrl + path + encode(params));
        headers.forEach(req::addHeader);
        HttpResponse response = client.execute(req);
        HttpEntity entity = response.getEntity();
        if(entity == null) return new ApiResult(response.getStatusLine().getStatusCode(), response.getStatusLine().getReasonPhrase());
        String json = new String(entity.getContent().readAllBytes(), StandardCharsets.UTF_8);
        return new ApiResult(response.getStatusLine().getStatusCode(), json);
    }

    /**
     * Same steps as makePost, using the PUT method.
     */
    public ApiResult makePut(String path, @NotNull Map<String, String> headers, @NotNull JsonElement data) throws IOException {
        HttpPut req = new HttpPut(this.apiUrl + path);
        headers.forEach(req::addHeader);
        req.setEntity(new StringEntity(data.toString(), ContentType.APPLICATION_JSON));
        HttpResponse response = client.execute(req);
        HttpEntity entity = response.getEntity();
        if(entity == null) return new ApiResult(response.getStatusLine().getStatusCode(), response.getStatusLine().getReasonPhrase());
        String json = new String(entity.getContent().readAllBytes(), StandardCharsets.UTF_8);
        return new ApiResult(response.getStatusLine().getStatusCode(), json);
    }

    /**
     * Same steps as makePost, using the PATCH method.
     */
    public ApiResult makePatch(String path, @NotNull Map<String, String> headers, @NotNull JsonElement data) throws IOException {
        HttpPatch req = new HttpPatch(this.apiUrl + path);
        headers.forEach(req::addHeader);
        req.setEntity(new StringEntity(data.toString(), ContentType.APPLICATION_JSON));
        HttpResponse response = client.execute(req);
        HttpEntity entity = response.getEntity();
        if(entity == null) return new ApiResult(response.getStatusLine().getStatusCode(), response.getStatusLine().getReasonPhrase());
        String json = new String(entity.getContent().readAllBytes(), StandardCharsets.UTF_8);
        return new ApiResult(response.getStatusLine().getStatusCode(), json);
    }

    /**
     * Same steps as makeGet but without a body or query string.
     */
    public ApiResult makeDelete(String path, @NotNull Map<String, String> headers) throws IOException {
        HttpDelete req = new HttpDelete(this.apiUrl + path);
        headers.forEach(req::addHeader);
        HttpResponse response = client.execute(req);
        HttpEntity entity = response.getEntity();
        if(entity == null) return new ApiResult(response.getStatusLine().getStatusCode(), response.getStatusLine().getReasonPhrase());
        String json = new String(entity.getContent().readAllBytes(), StandardCharsets.UTF_8);
        return new ApiResult(response.getStatusLine().getStatusCode(), json);
    }

    @NotNull
    private String encode(Map<String, String> params) {
        if(params == null || params.isEmpty()) return "";
        StringBuilder sb = new StringBuilder("?");
        // Pairs are appended as given in map iteration order, each followed by "&", e.g. {page=2}
        // yields "?page=2&".
        params.forEach((k, v) -> sb.append(k).append("=").append(v).append("&"));
        return sb.toString();
    }
}
