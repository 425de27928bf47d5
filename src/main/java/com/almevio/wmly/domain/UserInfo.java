/*
 * Holds the server's sign-in answer as four strings, all null until set; token, login time and age
 * are stored as given, with no parsing or expiry check.
 */
package com.almevio.wmly.domain;

/**
 * The signed-in account, as the server answered the sign-in.
 */
public class UserInfo {

    private String username;
    private String token;
    /**
     * Login time is a string; no clock or format is applied to it here.
     */
    private String login_time;
    private String age;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getLogin_time() {
        return login_time;
    }

    public void setLogin_time(String login_time) {
        this.login_time = login_time;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }
}
