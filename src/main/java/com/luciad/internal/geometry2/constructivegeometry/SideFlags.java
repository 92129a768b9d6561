/*
 * Holds three flags, A, B and C, per input shape; toString prints each as I (true) or E (false),
 * shape 0 then shape 1, for example IIE.EEE.
 */
package com.luciad.internal.geometry2.constructivegeometry;

class SideFlags {
  boolean[] flagsA;
  boolean[] flagsB;
  boolean[] flagsC;

  public SideFlags() {
    // one entry per input shape
    this.flagsA = new boolean[]{false, false};
    // Two entries each, so only shape indices 0 and 1 are valid.
    this.flagsB = new boolean[]{false, false};
    this.flagsC = new boolean[]{false, false};
  }

  @Override
  public String toString() {
    return toChar(flagsA[0]) + toChar(flagsB[0]) + toChar(flagsC[0]) + "." + toChar(flagsA[1]) + toChar(flagsB[1]) + toChar(flagsC[1]);
  }

  private static String toChar(boolean aValue) {
    return aValue ? "I" : "E";
  }
}
