/*
 * Holds the credentials requested for a URL, together with a host and port. Only the username and
 * password can be changed after construction.
 */
package com.luciad.internal.lucy.authentication;

public class TLinPasswordAuthentication {

  private String requestingURL;
  private String host;
  private String userName;
  private String password;
  private int port;

  public TLinPasswordAuthentication( String aRequestingURL, String aHost, int aPort, String aUserName, String aPassword ) {
    requestingURL = aRequestingURL;
    host = aHost;
    port = aPort;
    userName = aUserName;
    password = aPassword;
  }

  /**
   * Leaves host, username and password null and port 0.
   */
  public TLinPasswordAuthentication( String aRequestingURL ) {
    requestingURL = aRequestingURL;
  }

  public String getRequestingURL() {
    return requestingURL;
  }

  public String getHost() {
    return host;
  }

  public int getPort() {
    return port;
  }

  public String getUserName() {
    return userName;
  }

  public void setUserName( String aUserName ) {
    this.userName = aUserName;
  }

  public String getPassword() {
    return password;
  }

  public void setPassword( String aPassword ) {
    this.password = aPassword;
  }
}
