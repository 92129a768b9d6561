/*
 * Defines the fixed set of interpretations a visibility value can have.
 */
package com.luciad.tea;

/**
 * The terrain-analysis module's interpretation of a special visibility value, written from what the
 * Lucy terrain analysis add-ons call.
 */
public final class TLcdVisibilityInterpretation {

  /** The point can be seen. */
  public static final TLcdVisibilityInterpretation VISIBLE = new TLcdVisibilityInterpretation("VISIBLE");
  /** The point cannot be seen. */
  public static final TLcdVisibilityInterpretation INVISIBLE = new TLcdVisibilityInterpretation("INVISIBLE");
  /** Whether the point can be seen is not known, for instance because an elevation is unknown. */
  public static final TLcdVisibilityInterpretation UNCERTAIN = new TLcdVisibilityInterpretation("UNCERTAIN");
  /** The point lies outside the shape that was analysed. */
  public static final TLcdVisibilityInterpretation OUTSIDE_SHAPE = new TLcdVisibilityInterpretation("OUTSIDE_SHAPE");
  /** The visibility of the point was not computed. */
  public static final TLcdVisibilityInterpretation NOT_COMPUTED = new TLcdVisibilityInterpretation("NOT_COMPUTED");
  /** The point lies in the cone of silence right above the observer. */
  public static final TLcdVisibilityInterpretation CONE_OF_SILENCE = new TLcdVisibilityInterpretation("CONE_OF_SILENCE");

  /**
   * Returned by toString only; equality does not use it.
   */
  private final String name;

  /**
   * The constructor is private, so the six constants are the only instances and interpretations
   * can be compared with ==, as the visibility descriptor and the matrix factory do.
   */
  private TLcdVisibilityInterpretation(String aName) {
    name = aName;
  }

  public String toString() {
    return name;
  }
}
