/*
 * Chains two RGB filters so that each pixel goes through the first filter and then its result
 * through the second, with the same coordinates passed to both.
 */
package com.luciad.format.raster;

import java.awt.image.RGBImageFilter;

/**
 * Class that combines two {@link RGBImageFilter}.
 *
 */
class TLcdCompositeRGBImageFilter extends RGBImageFilter {

  private RGBImageFilter firstFilter;
  private RGBImageFilter secondFilter;


  public TLcdCompositeRGBImageFilter( RGBImageFilter aRGBImageFilter1, RGBImageFilter aRGBImageFilter2 ) {
    firstFilter = aRGBImageFilter1;
    secondFilter = aRGBImageFilter2;
  }

  @Override
  public int filterRGB( int aX, int aY, int aRGB ) {
    return secondFilter.filterRGB( aX, aY, firstFilter.filterRGB( aX, aY, aRGB ) );
  }


}
