package com.luciad.internal.format.raster;

import com.luciad.format.raster.ILcdParameterizedIcon;

import java.awt.Point;

/**
 * Base class for parameterized icons, with a default anchor point implementation.
 */
public abstract class ALinParameterizedIcon implements ILcdParameterizedIcon {

  @Override
  public void anchorPointSFCT( double[] aParameters, Point aPointSFCT ) {
    anchorPointSFCTInternal( aParameters, aPointSFCT, this );
  }

  /**
   * Static so other icons can reuse the centred anchor without extending this class.
   */
  public static void anchorPointSFCTInternal( double[] aParameters, Point aPointSFCT,
                                              ILcdParameterizedIcon aParameterizedIcon ) {
    /* The anchor point is in the center of the icon in the default implementation */
    aPointSFCT.setLocation( aParameterizedIcon.getWidth( aParameters ) / 2,
                            aParameterizedIcon.getHeight( aParameters ) / 2 );
  }
}
