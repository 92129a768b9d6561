/*
 * Image operator that selects the given bands by delegating to an operator built once from them by
 * Z, with equality and hash code based on the band numbers.
 */
package com.luciad.internal.lucy.imageops;

import com.luciad.d.j;

import java.util.Arrays;

public final class BandSelectOperator extends com.luciad.d.a.c {
  private final com.luciad.d.a.c operator;
  private final int[] bands;

  public BandSelectOperator(int[] aBands) {
    // The array is kept and returned by getBands without copying, so changing it afterwards alters
    // equals and hashCode.
    bands = aBands;
    operator = com.luciad.internal.samples.gxy.a.a.a.a.Z(aBands);
  }

  @Override
  public j apply(j aImage) {
    return operator.apply(aImage);
  }

  public int[] getBands() {
    return bands;
  }

  @Override
  public boolean equals(Object aO) {
    if (this == aO) return true;
    if (aO == null || getClass() != aO.getClass()) return false;

    BandSelectOperator that = (BandSelectOperator) aO;

    // Compares contents: two operators built from separate arrays both holding {0, 1, 2} are
    // equal.
    return Arrays.equals(bands, that.bands);
  }

  @Override
  public int hashCode() {
    return Arrays.hashCode(bands);
  }
}
