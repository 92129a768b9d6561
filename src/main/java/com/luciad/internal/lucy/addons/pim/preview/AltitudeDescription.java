package com.luciad.internal.lucy.addons.pim.preview;

/**
 * Describes an altitude constraint.
 */
public final class AltitudeDescription {

  /**
   * Represents a constraint to be at the given altitude.
   */
  public static final AltitudeDescription AT_ALTITUDE = new AltitudeDescription("At altitude");
  /**
   * Represents a constraint to be at or above the lower altitude.
   */
  public static final AltitudeDescription AT_OR_ABOVE_LOWER_ALTITUDE = new AltitudeDescription("At or above lower altitude");
  /**
   * Represents a constraint to be at or below the upper altitude.
   */
  public static final AltitudeDescription AT_OR_BELOW_UPPER_ALTITUDE = new AltitudeDescription("At or below upper altitude");
  /**
   * Represents a constraint to be between the lower and the upper altitude.
   */
  public static final AltitudeDescription BETWEEN_LOWER_AND_UPPER_ALTITUDE = new AltitudeDescription("Between lower and upper altitude");


  private String fName;

  /**
   * Private, so the four constants are the only instances. Since equals is not overridden, compare
   * them with ==.
   */
  private AltitudeDescription(String aName) {
    fName = aName;
  }

  /**
   * Returns the readable label given to the constant.
   */
  public String toString() {
    return fName;
  }
}
