/*
 * Supplies the GARS-specific pieces for the shared grid overlay label support: a GARS grid
 * coordinate, a GARS text format built from a pattern, and the coordinate characters for each grid
 * level and axis. Point formatting is passed unchanged to the superclass. Average-location
 * formatting calls the superclass overload with a GARS average location provider.
 */
package com.luciad.internal.view.lightspeed.painter.grid.gars;

import com.luciad.internal.samples.gxy.grid.gars.GARSAverageLocationProvider;
import com.luciad.internal.samples.gxy.grid.gars.GARSGridCoordinate;
import com.luciad.internal.view.ILinViewContext;
import com.luciad.internal.view.lightspeed.painter.grid.common.TLinGridOverlayLabelSupport;
import com.luciad.shape.ILcdPoint;
import com.luciad.text.gars.TLcdGARSFormat;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.map.multilevelgrid.ILcdEditableMultilevelGridCoordinate;

import java.text.Format;
import java.util.Arrays;
import java.util.Collection;

/**
 * Label support for GARS grids: provides the GARS coordinate, format and coordinate characters.
 */
public abstract class GARSGridLabelSupport extends TLinGridOverlayLabelSupport {

  /**
   * {@inheritDoc}
   */
  @Override
  public String formatModelPoint(ILcdPoint aModelPoint, String aFormat) throws TLcdOutOfBoundsException {
    return super.formatModelPoint(aModelPoint, aFormat);
  }

  /**
   * {@inheritDoc}
   */
  public String formatAverageLocationString(ILinViewContext aViewContext, String aFormat) {
    // A new provider is created on every call, so nothing is kept between calls.
    return formatAverageLocationString(new GARSAverageLocationProvider(), aViewContext, aFormat);
  }

  protected ILcdEditableMultilevelGridCoordinate createCoordinate() {
    return new GARSGridCoordinate();
  }

  protected Format createFormat(String aFormat) {
    return new TLcdGARSFormat(aFormat);
  }

  protected Collection<Character> getAllCoordinateCharacters() {
    // These are the same four characters that getCoordinateCharacter returns for levels 0 to 2.
    return Arrays.asList('X', 'Y', 'Q', 'K');
  }

  protected char getCoordinateCharacter(int aLevel, int aAxis) {
    // Only level 0 looks at the axis: axis 0 gives 'X' and any other axis value gives 'Y'. Levels
    // 1 and 2 ignore the axis, so level 1 with axis 0 or axis 1 both give 'Q'.
    switch (aLevel) {
    case 0:
      if (aAxis == 0) {
        return 'X';
      } else {
        return 'Y';
      }
    case 1:
      return 'Q';
    case 2:
      return 'K';
    default:
      // Any level outside 0 to 2, negative levels included, ends up here.
      throw new IllegalArgumentException("Unknown level (" + aLevel + ") and axis (" + aAxis + ") combination");
    }
  }
}
