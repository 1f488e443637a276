/*
 * Starts one local ApiServer for the whole class on a free port, loaded from stubs/data.json, and
 * points one ApiWorker at it. Each test drives client jobs over HTTP and checks the replies or the
 * exception types. Users stay in server memory across tests, so each test signs up its own
 * username, because a repeated username or UUID is refused.
 */
package ru.quasaren.astrolent.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ru.quasaren.astrolent.api.exception.auth.ForbiddenException;
import ru.quasaren.astrolent.api.exception.auth.LoginException;
import ru.quasaren.astrolent.api.exception.auth.NotFoundException;
import ru.quasaren.astrolent.api.exception.auth.UnauthorizedException;
import ru.quasaren.astrolent.api.exception.auth.UserExistsException;
import ru.quasaren.astrolent.api.object.AuthToken;
import ru.quasaren.astrolent.api.object.ServerCommand;
import ru.quasaren.astrolent.api.object.User;
import server.ApiServer;

/** Drives each job through ApiWorker against the stand-in server of stubs/, with stubs/data.json. */
class ApiWorkerTest {

    private static final String IP = "127.0.0.1";
    private static ApiServer server;
    private static ApiWorker worker;

    @BeforeAll
    static void start() throws IOException {
        // Port 0 lets the system pick a free port, and getPort then reports the port actually
        // bound, so the URL must be built after this line.
        server = new ApiServer(0, Path.of("stubs/data.json"));
        worker = new ApiWorker("http://localhost:" + server.getPort() + "/");
    }

    @AfterAll
    static void stop() {
        server.stop();
    }

    private static AuthToken signUp(UUID uuid, String username) throws Exception {
        return worker.auth.register(uuid, username, "pw", IP);
    }

    @Test
    void signUpGivesToken() throws Exception {
        AuthToken token = signUp(UUID.randomUUID(), "alice");
        assertNotNull(token.getToken());
        assertNotNull(token.getRefresh());
        assertTrue(token.getExpires() > 0);
        // The server refuses an empty username with status 400 before any route runs, and the test
        // expects the worker to surface that as an IOException.
        assertThrows(IOException.class, () -> signUp(UUID.randomUUID(), ""));
    }

    @Test
    void signInGivesWorkingToken() throws Exception {
        signUp(UUID.randomUUID(), "bob");
        AuthToken token = worker.auth.authorize("bob", "pw", "127.0.0.2");
        assertEquals("127.0.0.2", worker.users.info(token).getLastIp());
        signUp(UUID.randomUUID(), "Борис");
        assertEquals("Борис", worker.users.info(worker.auth.authorize("Борис", "pw", IP)).getUsername());
        assertThrows(IOException.class, () -> worker.auth.authorize("", "pw", IP));
    }

    @Test
    void registrationCheck() throws Exception {
        assertFalse(worker.auth.isRegistered("carol"));
        signUp(UUID.randomUUID(), "carol");
        assertTrue(worker.auth.isRegistered("carol"));
    }

    @Test
    void refreshGivesNewWorkingToken() throws Exception {
        AuthToken old = signUp(UUID.randomUUID(), "dave");
        // On update the server draws fresh random token and refresh values and stores them on the
        // user, so the new token differs from the old one and still works for info.
        AuthToken token = worker.auth.update(old);
        assertNotEquals(old.getToken(), token.getToken());
        assertEquals("dave", worker.users.info(token).getUsername());
    }

    @Test
    void ownProfile() throws Exception {
        UUID uuid = UUID.randomUUID();
        User user = worker.users.info(signUp(uuid, "erin"));
        assertEquals(uuid.toString(), user.getUuid());
        assertEquals("erin", user.getUsername());
        assertEquals(IP, user.getRegIp());
        assertTrue(user.getRegisterAt() > 0);
    }

    @Test
    void passwordChange() throws Exception {
        worker.users.changePass(signUp(UUID.randomUUID(), "frank"), "pw", "new");
        assertNotNull(worker.auth.authorize("frank", "new", IP).getToken());
    }

    @Test
    void userLookUpByServerKey() throws Exception {
        UUID uuid = UUID.randomUUID();
        signUp(uuid, "grace");
        assertEquals("grace", worker.users.get("s1", uuid).getUsername());
    }

    @Test
    void groupLookUp() throws Exception {
        // This fixed UUID must appear under the groups of the server with key s1 in
        // stubs/data.json. Because it is fixed, it can be signed up only once per server run, so
        // no other test may reuse it.
        UUID uuid = UUID.fromString("8d6b1c7e-3f2a-4b5c-9d0e-1a2b3c4d5e6f");
        signUp(uuid, "heidi");
        assertEquals("vip", worker.users.getUserGroup("s1", uuid).getName());
    }

    @Test
    void serverList() throws Exception {
        // The expected text follows the order of the servers array in stubs/data.json, and k1 must
        // be an allowed key there.
        assertEquals("[Server{name='lobby'}, Server{name='survival'}]", worker.servers.list("k1").toString());
    }

    @Test
    void serverCommands() throws Exception {
        List<ServerCommand> commands = worker.servers.getCommands("s1");
        assertEquals(1, commands.size());
        assertEquals(1, commands.get(0).getId());
        assertEquals("say hi", commands.get(0).getCmd());
    }

    @Test
    void authErrors() throws Exception {
        AuthToken token = signUp(UUID.randomUUID(), "ivan");
        assertThrows(UserExistsException.class, () -> signUp(UUID.randomUUID(), "ivan"));
        // A wrong password makes the server answer 404, the same as for an unknown user, and the
        // test expects the worker to turn that into LoginException.
        assertThrows(LoginException.class, () -> worker.auth.authorize("ivan", "wrong", IP));
        worker.auth.update(token);
        // Each update replaces the stored refresh value, so after the first update the old token
        // matches no user and the second update fails.
        assertThrows(IOException.class, () -> worker.auth.update(token));
        assertThrows(IOException.class, () -> worker.users.changePass(worker.auth.authorize("ivan", "pw", IP), "wrong", "x"));
    }

    @Test
    void keyErrors() throws Exception {
        UUID uuid = UUID.randomUUID();
        signUp(uuid, "judy");
        assertThrows(UnauthorizedException.class, () -> worker.users.info(new AuthToken("nope")));
        assertThrows(UnauthorizedException.class, () -> worker.users.get("nope", uuid));
        assertThrows(UnauthorizedException.class, () -> worker.users.getUserGroup("nope", uuid));
        assertThrows(UnauthorizedException.class, () -> worker.servers.list("nope"));
        assertThrows(UnauthorizedException.class, () -> worker.servers.getCommands("nope"));
        // k2 must be a key that is present but set to false, which gives 403 instead of the 401
        // that an unknown key gets.
        assertThrows(ForbiddenException.class, () -> worker.servers.list("k2"));
        assertThrows(NotFoundException.class, () -> worker.users.get("s1", UUID.randomUUID()));
        assertThrows(NotFoundException.class, () -> worker.users.getUserGroup("s2", uuid));
    }
}
