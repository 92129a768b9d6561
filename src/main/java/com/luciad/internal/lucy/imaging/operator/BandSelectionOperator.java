package com.luciad.internal.lucy.imaging.operator;

import com.luciad.imaging.ALcdImage;
import com.luciad.imaging.operator.ALcdImageOperatorChain;
import com.luciad.internal.samples.gxy.decoder.raster.multispectral.BandOperatorFactory;

import java.util.Arrays;

/**
 * An operator that selects a number of bands of an image.
 */
public final class BandSelectionOperator extends ALcdImageOperatorChain {

  private final ALcdImageOperatorChain chain;
  private final int[] bands;

  /**
   * Creates a new {@code BandSelectionOperator} with the given band selection.
   * @param aBands the selection of bands
   */
  public BandSelectionOperator(int[] aBands) {
    bands = aBands;
    // The array is stored as given, not copied. Equality, hash and getBands use its contents,
    // while the chain is built once here.
    chain = BandOperatorFactory.createBandSelectionChain(aBands);
  }

  @Override
  public ALcdImage apply(ALcdImage aInput) {
    return chain.apply(aInput);
  }

  /**
   * Returns the currently active band selection.
   * @return the currently active band selection.
   */
  public int[] getBands() {
    return bands;
  }

  @Override
  public boolean equals(Object aO) {
    if (this == aO) return true;
    if (aO == null || getClass() != aO.getClass()) return false;

    BandSelectionOperator that = (BandSelectionOperator) aO;

    // Equality depends only on band contents and order, e.g. {2,1,0} equals {2,1,0} but not
    // {0,1,2}.
    return Arrays.equals(bands, that.bands);
  }

  @Override
  public int hashCode() {
    return Arrays.hashCode(bands);
  }
}
