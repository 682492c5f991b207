/* The logged-in user handed to the game. */
package com.selrifen.v5.model;

/**
 * Filled field by field by Util.createLoginResult from the encrypted store, where a key that was
 * never written arrives as an empty string. Getters exist only for user id, user name and access
 * token.
 */
public class GMOUserLoginResult {
    private String userId;
    private String userName;
    private String email;
    private String accessToken;
    private String verifyToken;
    private String loginType;
    private String packageName;

    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public void setEmail(String email) { this.email = email; }
    public String getAccessToken() { return accessToken; }
    public void setAccessToken(String accessToken) { this.accessToken = accessToken; }
    public void setVerifyToken(String verifyToken) { this.verifyToken = verifyToken; }
    public void setLoginType(String loginType) { this.loginType = loginType; }
    public void setPackageName(String packageName) { this.packageName = packageName; }
}
