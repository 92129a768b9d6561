/*
 * Picks a level index from a desired resolution, for levels described by pixel densities. Each
 * density is stored as a negated resolution, so binarySearch works only if resolutions fall as the
 * index grows. chooseLevel returns the last index when the geo reference differs.
 */
package com.luciad.internal.earth.util;

import com.luciad.earth.tileset.ILcdEarthRasterTileSetCoverage;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.internal.util.height.TLinPixelDensityUtil;
import com.luciad.reference.ILcdGeoReference;

import java.util.Arrays;

public class TLinEarthResolutionBasedLod {
  private final double[] negatedResolutions;
  private final ILcdGeoReference fGeoReference;
  private final double levelSwitchScale;
  /**
   * 1/sqrt(0.9) ≈ 1.054 enlarges the desired resolution by about 5.4% before searching, which
   * shifts each level switch.
   */
  private static final double levelSwitchFactor = 0.9;

  public TLinEarthResolutionBasedLod( double[] aPixelDensities, ILcdGeoReference aGeoReference ) {
    negatedResolutions = new double[aPixelDensities.length];
    for ( int i = 0; i < negatedResolutions.length; i++ ) {
      negatedResolutions[ i ] = -TLinPixelDensityUtil.pixelDensityToDesiredResolution( aPixelDensities[ i ] );
    }
    fGeoReference = aGeoReference;
    levelSwitchScale = inverseSquareRoot( levelSwitchFactor );
  }

  public TLinEarthResolutionBasedLod( ILcdEarthRasterTileSetCoverage aCoverage, int aLevelCount, ILcdGeoReference aGeoReference ) {
    negatedResolutions = new double[aLevelCount];
    for ( int i = 0; i < negatedResolutions.length; i++ ) {
      negatedResolutions[ i ] = -TLinPixelDensityUtil.pixelDensityToDesiredResolution( aCoverage.getPixelDensity( i ) );
    }
    fGeoReference = aGeoReference;
    levelSwitchScale = inverseSquareRoot( levelSwitchFactor );
  }

  private static double inverseSquareRoot( double aLevelSwitchFactor ) {
    return 1. / Math.sqrt( aLevelSwitchFactor );
  }

  public int chooseLevel( double aDesiredResolution, ILcdGeoReference aGeoReference ) {
    if ( TLinReferenceUtil.equalForTransformation( aGeoReference, fGeoReference ) ) {
      // Example: stored values -100, -50, -25 with desired 40 give key ≈ -42.16; no exact hit
      // returns -3.
      int index = Arrays.binarySearch( negatedResolutions, -aDesiredResolution * levelSwitchScale );
      if ( index < 0 ) {
        // XOR with all ones equals -index-1, turning -3 into insertion point 2.
        index ^= 0xffffffff;
      }
      // An insertion point equal to the length, when the desired resolution is finer than every
      // level, clamps to the last level.
      return Math.min( index, negatedResolutions.length - 1 );
    } else {
      return negatedResolutions.length - 1;
    }
  }
}
