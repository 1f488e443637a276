/*
 * Read-only record of a command for a server: id, server, command text, an executed flag and a
 * creation time. It has only the implicit no-argument constructor and no setters, so a plain new
 * instance holds 0, null, false and 0.
 */
package ru.quasaren.astrolent.api.object;

public class ServerCommand {
    private int id;
    private String server;
    private String cmd;
    private boolean executed;
    private long created;

    public int getId() {
        return id;
    }

    public String getServer() {
        return server;
    }

    public String getCmd() {
        return cmd;
    }

    public boolean isExecuted() {
        return executed;
    }

    public long getCreated() {
        return created;
    }

    @Override
    public String toString() {
        // Prints every field, including executed and created.
        return "ServerCommand{" +
                "id=" + id +
                ", server='" + server + '\'' +
                ", cmd='" + cmd + '\'' +
                ", executed=" + executed +
                ", created=" + created +
                '}';
    }
}
