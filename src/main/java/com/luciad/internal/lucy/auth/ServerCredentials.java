/*
 * Holds the URL, realm, port, username and password for one server; only the username and password
 * can change after construction.
 */
package com.luciad.internal.lucy.auth;

public class ServerCredentials {
  private String url;
  private int port;
  private String realm;
  private String username;
  private String password;

  public ServerCredentials( String aUrl, String aRealm, int aPort, String aUsername, String aPassword ) {
    url = aUrl;
    realm = aRealm;
    port = aPort;
    username = aUsername;
    password = aPassword;
  }

  /**
   * Leaves realm, username and password null and the port at 0.
   */
  public ServerCredentials( String aUrl ) {
    url = aUrl;
  }

  public String getUrl() {
    return url;
  }

  public String getRealm() {
    return realm;
  }

  public int getPort() {
    return port;
  }

  public String getUsername() {
    return username;
  }

  public void setUsername( String aUsername ) {
    username = aUsername;
  }

  /**
   * Null until set, when built with the URL-only constructor.
   */
  public String getPassword() {
    return password;
  }

  public void setPassword( String aPassword ) {
    password = aPassword;
  }
}
