/*
 * Fixed pair of quality modes. Each holds a factor that DensityCalculator multiplies into a scale,
 * or divides out of one, and a label that toString returns.
 */
package com.luciad.internal.lucy.util;

public class QualityMode {
  public final static QualityMode FAST = new QualityMode(0.78825, "fast");
  public final static QualityMode ACCURATE = new QualityMode(0.41421356327, "accurate");

  private double factor;
  private String label;

  private QualityMode(double factor, String label) {
    this.factor = factor;
    this.label = label;
  }

  public double getFactor() {
    return factor;
  }

  public String toString() {
    return label;
  }
}
