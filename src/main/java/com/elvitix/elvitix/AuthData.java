/*
 * Plain holder for username, token and GCM registration id. The no-argument constructor and clear
 * both set all three to empty strings, which AuthController writes out as its logged-out values.
 */
package com.elvitix.elvitix;

class AuthData {

    private String username;
    private String token;
    private String GCMRegId;

    public AuthData() {
        this.username = "";
        this.token = "";
        this.GCMRegId = "";
    }

    /**
     * GCMRegId is not assigned here, so getGCMRegId returns null for an object built this way.
     */
    public AuthData(String username, String token) {
        this.username = username;
        this.token = token;
    }

    public void setData(String user, String token) {
        this.username = user;
        this.token = token;
    }

    public void setGCMRegistrationId(String reg_id) {
        this.GCMRegId = reg_id;
    }

    public String getUsername() {
        return this.username;
    }
    public String getToken() { return this.token; }
    public String getGCMRegId() { return this.GCMRegId; }

    public void clear() {
        this.username = "";
        this.token = "";
        this.GCMRegId = "";
    }
};
