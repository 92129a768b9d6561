/*
 * Formats CGRS grid labels, either for one model point or for the average location shown in a
 * view. Each public method first calls updateFormat, which stores the grid bounds and resets the
 * superclass format only when those bounds change. createFormat builds TLcdCGRSFormat from the
 * stored bounds. Coordinate characters are assigned per level: X or Y on level 0, K on level 1 and
 * Q on level 2.
 */
package com.luciad.internal.view.lightspeed.painter.grid.cgrs;

import com.luciad.internal.samples.gxy.grid.cgrs.CGRSGrid;
import com.luciad.internal.samples.gxy.grid.cgrs.CGRSGridCoordinate;
import com.luciad.internal.view.ILinViewContext;
import com.luciad.internal.view.lightspeed.painter.grid.common.TLinGridOverlayLabelSupport;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.text.cgrs.TLcdCGRSFormat;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.map.multilevelgrid.ILcdEditableMultilevelGridCoordinate;

import java.text.Format;
import java.util.Arrays;
import java.util.Collection;
import java.util.Objects;

/**
 * Label support for CGRS grids.
 */
public abstract class CGRSGridLabelProvider extends TLinGridOverlayLabelSupport {

  /**
   * Null until the first format call; createFormat reads it.
   */
  private ILcdBounds gridBounds;

  public String formatPoint(ILcdPoint aModelPoint, ILcdBounds aGridBounds, String aFormat) throws TLcdOutOfBoundsException {
    updateFormat(aGridBounds, aFormat);
    return formatModelPoint(aModelPoint, aFormat);
  }

  public String formatViewContextLabel(ILinViewContext aViewContext, ILcdBounds aGridBounds, String aFormat) {
    updateFormat(aGridBounds, aFormat);
    // Builds the grid from the origin, width and height of the given bounds.
    CGRSGrid grid = new CGRSGrid(aGridBounds.getLocation(),
                                                                  aGridBounds.getBounds().getWidth(),
                                                                  aGridBounds.getBounds().getHeight());
    return formatAverageLocationString(grid, aViewContext, aFormat);
  }

  @Override
  protected ILcdEditableMultilevelGridCoordinate createCoordinate() {
    return new CGRSGridCoordinate();
  }

  @Override
  protected Format createFormat(String aFormat) {
    return new TLcdCGRSFormat(gridBounds, aFormat);
  }

  @Override
  protected Collection<Character> getAllCoordinateCharacters() {
    return Arrays.asList(
        'X', 'Y',
        'K',
        'Q'
    );
  }

  @Override
  protected char getCoordinateCharacter(int aLevel, int aAxis) {
    // For example, level 0 with axis 1 gives 'Y', and level 3 with any axis throws.
    switch (aLevel) {
      case 0:
        //X and Y coordinates
        return aAxis == 0 ? 'X' : 'Y';
      case 1:
        return 'K';
      case 2:
        return 'Q';
      default:
        throw new IllegalArgumentException("Unknown level (" + aLevel + ") and axis (" + aAxis + ") combination");
    }
  }

  private void updateFormat(ILcdBounds aGridBounds, String aFormat) {
    Objects.requireNonNull(aGridBounds, "Grid bounds should not be null");
    Objects.requireNonNull(aFormat, "Format should not be null");

    // On the first call the stored bounds are null and the comparison fails, so the format is
    // always set once. The bounds are stored before setFormat so that a format built from them
    // sees the new bounds.
    if (!aGridBounds.equals(gridBounds)) {
      gridBounds = aGridBounds;
      //Reset format in super class
      setFormat(aFormat);
    }
  }
}
