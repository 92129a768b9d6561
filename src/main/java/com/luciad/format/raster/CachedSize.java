/*
 * Pairs a label's values with their measured text size so ValueLabelPainter can reuse the
 * measurement.
 */
package com.luciad.format.raster;

import java.awt.Dimension;

class CachedSize {

  private final double[] values;
  private final Dimension size;

  public CachedSize(double[] aValues, Dimension aSize) {
    values = aValues;
    size = aSize;
  }

  public double[] getValues() {
    return values;
  }

  public Dimension getSize() {
    return size;
  }

}
