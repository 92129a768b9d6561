/*
 * A named key whose equality is object identity, so each new key is distinct from every other even
 * when the names match.
 */
package com.luciad.internal.lightspeed.util.boundary;

/**
 * A key for property maps (such as the properties of an edit handle or edit operation) that
 * are handed across an API boundary. Keys are compared by identity, so two keys with the same
 * name never clash; the name only serves to identify the key when it is printed.
 */
public final class BoundaryKey {

  private final String fName;

  /**
   * equals and hashCode are not overridden, so a key only matches the same instance.
   */
  public BoundaryKey(String aName) {
    fName = aName;
  }

  public String getName() {
    return fName;
  }

  @Override
  public String toString() {
    return "BoundaryKey[" + fName + "]";
  }
}
