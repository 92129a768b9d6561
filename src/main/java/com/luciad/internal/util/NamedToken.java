/*
 * Its string form is simply the name given at construction.
 */
package com.luciad.internal.util;

public class NamedToken {

  private final String name;

  public NamedToken(String name) {
    this.name = name;
  }

  public String toString() {
    return name;
  }
}
