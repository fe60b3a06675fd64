/*
 * Immutable holder for one accounts row as DatabaseHelper.getAccount reads it. The id is text, and
 * the server URL, username and password stay encoded until callers pass them to Encrypt.decrypt.
 */
package com.synolix.mytotaltv.model;

// A signed-in account; server URL, username and password are stored encoded
public class Account {
    private final String id, serverUrl, username, password;

    public Account(String id, String serverUrl, String username, String password) {
        this.id = id;
        this.serverUrl = serverUrl;
        this.username = username;
        this.password = password;
    }

    public String getId() { return id; }
    public String getServerUrl() { return serverUrl; }
    public String getUsername() { return username; }
    public String getPassword() { return password; }
}
