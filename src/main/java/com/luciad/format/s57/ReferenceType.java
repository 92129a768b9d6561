/*
 * Defines three reference kinds as constants. The private constructor prevents any other
 * instances, so values can be compared by identity.
 */
package com.luciad.format.s57;

/**
 * Enumeration of the possible reference types.
 */
public final class ReferenceType {

  /**
   * Strong referenced.
   */
  public static final ReferenceType STRONG_REFERENCED = new ReferenceType("Strong Referenced");

  /**
   * Soft referenced.
   */
  public static final ReferenceType SOFT_REFERENCED = new ReferenceType("Soft Referenced");

  /**
   * Weak referenced.
   */
  public static final ReferenceType WEAK_REFERENCED = new ReferenceType("Weak Referenced");

  private final String description;

  private ReferenceType(String description) {
    this.description = description;
  }

  @Override
  public String toString() {
    // For example, this prints "ReferenceType[Weak Referenced]".
    return getClass().getSimpleName() + "[" + description + "]";
  }

}
