/*
 * Account data shaped for Gson. The @SerializedName annotations map four camelCase fields to
 * snake_case JSON keys, and the other fields match by their own names. Equality and hashing depend
 * on uuid alone.
 */
package ru.quasaren.astrolent.api.object;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class User {

    private String uuid;
    private String username;

    private int balance;

    @SerializedName("reg_ip")
    private String regIp;

    @SerializedName("last_ip")
    private String lastIp;

    @SerializedName("register_at")
    private long registerAt;

    @SerializedName("last_login")
    private long lastLogin;

    /**
     * These ids are primitives, so Gson leaves them at 0 when the JSON has no matching key.
     */
    private long vk;
    private long telegram;
    private long discord;

    public String getUuid() {
        return uuid;
    }

    public String getUsername() {
        return username;
    }

    public String getRegIp() {
        return regIp;
    }

    public String getLastIp() {
        return lastIp;
    }

    public long getRegisterAt() {
        return registerAt;
    }

    public long getLastLogin() {
        return lastLogin;
    }

    public long getVk() {
        return vk;
    }

    public long getTelegram() {
        return telegram;
    }

    public long getDiscord() {
        return discord;
    }

    public int getBalance() {
        return balance;
    }

    @Override
    public boolean equals(Object o) {
        // Two users are equal when their uuids match, even if username or balance differ. Two
        // users whose uuid is null are also equal.
        if (this == o) return true;
        // Uses getClass rather than instanceof, so an instance of a subclass never equals a plain
        // User.
        if (o == null || getClass() != o.getClass()) return false;
        User user = (User) o;
        return Objects.equals(uuid, user.uuid);
    }

    @Override
    public int hashCode() {
        // Hashes only uuid, which matches equals, so User behaves consistently as a HashMap key or
        // HashSet element.
        return Objects.hash(uuid);
    }

    @Override
    public String toString() {
        // Prints every field, including both IP addresses and the linked account ids.
        return "User{" +
                "uuid='" + uuid + '\'' +
                ", username='" + username + '\'' +
                ", balance=" + balance +
                ", regIp='" + regIp + '\'' +
                ", lastIp='" + lastIp + '\'' +
                ", registerAt=" + registerAt +
                ", lastLogin=" + lastLogin +
                ", vk=" + vk +
                ", telegram=" + telegram +
                ", discord=" + discord +
                '}';
    }
}
