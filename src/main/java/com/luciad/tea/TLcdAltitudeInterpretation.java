/*
 * Enumerates what a special altitude value means; the only instances are the two constants,
 * compared by identity, and toString gives their names.
 */
package com.luciad.tea;

/**
 * The terrain-analysis module's interpretation of a special altitude value, written from what the
 * Lucy terrain analysis back-ends call.
 */
public final class TLcdAltitudeInterpretation {

  /** The value stands where no elevation is known. */
  public static final TLcdAltitudeInterpretation UNKNOWN_ELEVATION = new TLcdAltitudeInterpretation("UNKNOWN_ELEVATION");
  /** The value stands outside the shape that was analysed. */
  public static final TLcdAltitudeInterpretation OUTSIDE_SHAPE = new TLcdAltitudeInterpretation("OUTSIDE_SHAPE");

  private final String name;

  /**
   * Private, so no other interpretations can be made.
   */
  private TLcdAltitudeInterpretation(String aName) {
    name = aName;
  }

  public String toString() {
    return name;
  }
}
