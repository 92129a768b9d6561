/*
 * Builds image operator chains for showing multispectral images; currently it offers one chain
 * that keeps and reorders bands.
 */
package com.luciad.internal.samples.gxy.decoder.raster.multispectral;

import com.luciad.imaging.operator.ALcdImageOperatorChain;

/**
 * Creates the image operator chains used to show a multispectral image.
 */
public final class BandOperatorFactory {

  private BandOperatorFactory() {
  }

  /**
   * Creates a chain that keeps the given bands of an image, in the given order.
   *
   * @param aBands the indices of the bands to keep
   * @return the operator chain
   */
  public static ALcdImageOperatorChain createBandSelectionChain(int[] aBands) {
    // The index order is kept: for example, {2, 1, 0} gives an image whose first band is source
    // band 2.
    return ALcdImageOperatorChain.newBuilder().bandSelect(aBands).build();
  }
}
