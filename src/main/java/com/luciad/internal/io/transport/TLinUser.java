/*
 * Holds a username, password and list of role names for one user. Equality and hash rest on
 * username and password alone, so roles never affect them.
 */
package com.luciad.internal.io.transport;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class TLinUser {

  private String fUsername;
  private String fPassword;
  /**
   * Starts as an empty mutable list; getRoles hands out this same list, and setRoles swaps in the
   * caller's list, which may be null.
   */
  private List<String> fRoles = new ArrayList<>();

  public TLinUser() {
    this(null, null);
  }

  public TLinUser(String aUsername, String aPassword) {
    fUsername = aUsername;
    fPassword = aPassword;
  }

  public String getUsername() {
    return fUsername;
  }

  public void setUsername(String aUsername) {
    fUsername = aUsername;
  }

  public String getPassword() {
    return fPassword;
  }

  public void setPassword(String aPassword) {
    fPassword = aPassword;
  }

  public List<String> getRoles() {
    return fRoles;
  }

  public void setRoles(List<String> aRoles) {
    fRoles = aRoles;
  }

  @Override
  public boolean equals(Object aO) {
    if (this == aO) {
      return true;
    }
    if (!(aO instanceof TLinUser)) {
      return false;
    }
    TLinUser that = (TLinUser) aO;
    // Either field may be null; Objects.equals treats two nulls as equal, matching Objects.hash
    // below.
    return Objects.equals(getUsername(), that.getUsername()) &&
           Objects.equals(getPassword(), that.getPassword());
  }

  @Override
  public int hashCode() {
    return Objects.hash(getUsername(), getPassword());
  }
}
