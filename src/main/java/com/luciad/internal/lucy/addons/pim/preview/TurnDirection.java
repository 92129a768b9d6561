package com.luciad.internal.lucy.addons.pim.preview;

/**
 * Represents a turn direction
 */
public final class TurnDirection {

  /**
   * Represents a left turn.
   */
  public static final TurnDirection LEFT = new TurnDirection("Left");

  /**
   * Represents a right turn.
   */
  public static final TurnDirection RIGHT = new TurnDirection("Right");

  /**
   * Represents a turn left or a turn right.
   */
  public static final TurnDirection EITHER = new TurnDirection("Either");

  /**
   * Represents an undefined turn direction
   */
  public static final TurnDirection NOT_DEFINED = new TurnDirection("Not Defined");


  private String fName;

  /**
   * Private, so LEFT, RIGHT, EITHER and NOT_DEFINED are the only instances. Since equals is not
   * overridden, compare them with ==.
   */
  private TurnDirection(String aName) {
    fName = aName;
  }

  public String toString() {
    return fName;
  }
}
