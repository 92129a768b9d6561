/*
 * Immutable base that holds a name and a version. Its constructor is protected, so instances come
 * from subclasses or from this package.
 */
package com.luciad.internal.fusion.core;

public class NamedVersioned {

  private final String name;
  private final String version;

  protected NamedVersioned(String name, String version) {
    this.name = name;
    this.version = version;
  }

  public String getName() {
    return name;
  }

  public String getVersion() {
    return version;
  }

}
