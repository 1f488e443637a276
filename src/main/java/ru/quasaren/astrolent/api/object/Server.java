/*
 * Holds one server's name, which no method here sets; toString prints only that name.
 */
package ru.quasaren.astrolent.api.object;

public class Server {
    private String name;

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "Server{" +
                "name='" + name + '\'' +
                '}';
    }
}
