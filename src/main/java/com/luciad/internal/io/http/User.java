/*
 * Holds a username, password and mutable role list; equality and hashing use only username and
 * password, and toString masks the password.
 */
package com.luciad.internal.io.http;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class User {

  private String username;
  private String password;
  private List<String> roles;

  /**
   * Creates a new instance.
   */
  public User() {
    // Name and password stay null, but the role list is still created empty by the delegated
    // constructor.
    this(null, null);
  }

  /**
   * Creates a new instance.
   *
   * @param aUsername the name.
   * @param aPassword the password.
   */
  public User(String aUsername, String aPassword) {
    this.roles = new ArrayList<String>();
    this.username = aUsername;
    this.password = aPassword;
  }

  public String getUsername() {
    return this.username;
  }

  public void setUsername(String aUsername) {
    this.username = aUsername;
  }

  public String getPassword() {
    return this.password;
  }

  public void setPassword(String aPassword) {
    this.password = aPassword;
  }

  /**
   * Returns the stored list itself, so adding roles through it changes this user.
   */
  public List<String> getRoles() {
    return this.roles;
  }

  public void setRoles(List<String> aRoles) {
    this.roles = aRoles;
  }

  @Override
  public boolean equals(final Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof User)) {
      return false;
    }
    // Roles take no part, so users differing only in roles are equal, and two users with null name
    // and password are equal too.
    final User tLuciUser = (User) o;
    return Objects.equals(this.getUsername(), tLuciUser.getUsername()) &&
           Objects.equals(this.getPassword(), tLuciUser.getPassword());
  }

  @Override
  public int hashCode() {
    return Objects.hash(this.getUsername(), this.getPassword());
  }

  @Override
  public String toString() {
    return "TLinUser{" +
           "fUsername='" + this.username + '\'' +
           ", fPassword='****'" +
           ", fRoles=" + this.roles +
           '}';
  }
}
