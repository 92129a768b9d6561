/*
 * Names a line type and keeps its dash lengths from the LTYPE record's code 49 values, in their
 * order.
 */
package com.luciad.format.dwg;

/**
 * A DWG line type: its name and its dash pattern (lengths in drawing units, negative for gaps); a
 * continuous line has no dashes.
 */
public class TLcdDWGLineType {

  private final String fName;
  private final double[] fDashes;

  public TLcdDWGLineType(String aName, double[] aDashes) {
    fName = aName;
    // Kept as given, not copied.
    fDashes = aDashes;
  }

  public String getName() {
    return fName;
  }

  public double[] getDashes() {
    return fDashes;
  }
}
