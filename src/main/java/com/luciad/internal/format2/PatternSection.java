/*
 * Holds one axis section compiled by LatLonFormat: its parts in pattern order, its field flags and
 * its fraction-digit precision.
 */
package com.luciad.internal.format2;

import java.util.List;

class PatternSection {
  private List<FormatPart> parts;
  private int flags;
  private int precision;

  public PatternSection(List<FormatPart> aParts, int aFlags, int aPrecision) {
    parts = aParts;
    flags = aFlags;
    precision = aPrecision;
  }

  public int getFlags() {
    return flags;
  }

  public List<FormatPart> getParts() {
    return parts;
  }

  public int getPrecision() {
    return precision;
  }
}
