/*
 * Gathers source values in the order of bandIndices: indices {2,0} on source {a,b,c} give target
 * {c,a}, so the target needs bandIndices.length slots.
 */
package com.luciad.internal.imaging.engine.jai;

public class BandIndexTransform implements FloatArrayTransform {

  private final int[] bandIndices;

  public BandIndexTransform(int[] aBandIndices) {
    bandIndices = aBandIndices;
  }

  @Override
  public void transform(float[] aSourceValues, float[] aTargetValues) {
    for (int k = 0; k < bandIndices.length; k++) {
      aTargetValues[k] = aSourceValues[bandIndices[k]];
    }
  }
}
