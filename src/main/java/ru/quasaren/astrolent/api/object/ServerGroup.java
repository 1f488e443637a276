/*
 * Holds one group's name, which no method here sets; toString prints only that name.
 */
package ru.quasaren.astrolent.api.object;

public class ServerGroup {
    private String name;

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "ServerGroup{" +
                "name='" + name + '\'' +
                '}';
    }
}
