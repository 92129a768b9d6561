package com.luciad.view.lightspeed.snapping;

/**
 * Describes a type of snap target.
 */
public class SnapTargetType {

  /**
   * A point is used as a snap target
   */
  public static final SnapTargetType POINT = new SnapTargetType("POINT");

  private final String name;

  /**
   * Creates a new instance
   *
   * @param aName the type name
   */
  public SnapTargetType(String aName) {
    // equals is not overridden, so two instances with the same name are different map keys.
    name = aName;
  }

  /**
   * @return the type name
   */
  @Override
  public String toString() {
    return name;
  }
}
