package com.luciad.view.map.grid;

import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.reference.GeodeticModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.ILcdFunction;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdNoBoundsException;

/**
 * Various utilities related to the handling of the multi level grid.
 */
public class MultilevelGridUtils {

  /**
   * Positions within a cell for moveToGridLocation. Any other value leaves the point at the
   * lower-left corner.
   */
  public static final int LOWER_LEFT = 0;
  public static final int LOWER_RIGHT = 1;
  public static final int UPPER_LEFT = 2;
  public static final int UPPER_RIGHT = 3;
  public static final int CENTER = 4;

  private MultilevelGridUtils() {
  }


  /**
   * Moves the passed point to the gridlocation specified by the passed GridCoordinate.
   * @param aCell         the gridcell to which the passed point needs to be moved,
   *                       the number of levels in this gridcell should be greater than 0.
   * @param aGrid         the grid needed to determine the boundaries of the  multi level grid
   * @param aLocation     indicates the location in the grid where the point has to be moved to (LOWER_LEFT, LOWER_RIGHT, UPPER_LEFT, UPPER_RIGHT, CENTER)
   *                       any other value keeps the lower left corner.
   * @param aPoint        the point to move
   * @throws com.luciad.util.ConversionException
   *                       when GridCell doesn't contain any levels
   */
  public static void moveToGridLocation(GridCoordinate aCell,
                                        MultilevelGrid aGrid,
                                        int aLocation,
                                        ILcd2DEditablePoint aPoint) throws TLcdOutOfBoundsException {
    if (aCell.getLevels() < 1) {
      throw new TLcdOutOfBoundsException("Cannot move a point to grid coordinate location, zero levels specified.");
    }

    int divisionsX = 1;
    int divisionsY = 1;
    double cellWidth = 1.0;
    double cellHeight = 1.0;

    // Starts at the grid origin and adds each level's offset. Example: width 100 and X divisions 4
    // then 5 give cells 25 then 5 wide, so indexes 2 and 3 give 2*25 + 3*5 = 65.
    aPoint.move2D(aGrid.getBounds().getLocation());

    for (int j=0; j<aCell.getLevels(); j++) {
      divisionsX *= aGrid.getDivisions(j, 0);
      divisionsY *= aGrid.getDivisions(j, 1);

      cellWidth = aGrid.getBounds().getWidth()/divisionsX;
      cellHeight = aGrid.getBounds().getHeight()/divisionsY;
      aPoint.translate2D(cellWidth*aCell.getCell(j, 0),
                         cellHeight*aCell.getCell(j, 1));
    }

    // cellWidth and cellHeight now hold the size of the deepest level in the coordinate.
    switch (aLocation) {
      case LOWER_LEFT:
        // default
        break;
      case LOWER_RIGHT:
        aPoint.translate2D(cellWidth, 0);
        break;
      case UPPER_LEFT:
        aPoint.translate2D(0, cellHeight);
        break;
      case UPPER_RIGHT:
        aPoint.translate2D(cellWidth, cellHeight);
        break;
      case CENTER:
        aPoint.translate2D(cellWidth/2, cellHeight/2);
        break;
    }
  }


  /**
   * Computes the position of the passed point in this grid (up to the passed level). A conversion exception will be thrown when the point
   * is not contained in the current grid.
   *
   * @param aPoint        the point to compute the grid coordinates for.
   * @param aDepth        the depth because you have to know the number of levels.
   *                      valid values are between 1 and how many levels are in this grid.
   * @param aGrid         the grid needed to determine the boundaries of the  multi level grid
   * @param aModelRef     the model reference of this grid, needed to correctly interpret the coordinate difference.
   * @param aGridCoordinate
   *                 receives the computed grid coordinates
   * @throws ConversionException when the point is not contained in the grid.
   */
  public static void computeGridCoordinates(ILcdPoint aPoint,
                                            int aDepth,
                                            MultilevelGrid aGrid,
                                            GeodeticModelReference aModelRef,
                                            MutableGridCoordinate aGridCoordinate) throws  TLcdOutOfBoundsException {
    // multi level grid doesn't contain this point at all.
    if (!aGrid.getBounds().contains2D(aPoint)) {
      throw new TLcdOutOfBoundsException("The point passed is not contained in the multilevel grid passed.");
    }
    // this point is the origin of this grid, needs to be handled separately.
    if (aGrid.getBounds().getLocation().getX() == aPoint.getX() &&
        aGrid.getBounds().getLocation().getY() == aPoint.getY()) {
      aGridCoordinate.setLevels(aDepth);
      for (int i = 0; i < aDepth; ++i) {
        aGridCoordinate.setCell(i, 0, 0);
        aGridCoordinate.setCell(i, 1, 0);
      }
      return;
    }

    ILcd2DEditablePoint working = aPoint.cloneAs2DEditablePoint();
    ILcd2DEditablePoint cellOrigin = aGrid.getBounds().getLocation().cloneAs2DEditablePoint();

    // determine the width of the smallest cell possible in the X dimension.
    double deepestWidth    = aGrid.getBounds().getWidth();
    for (int i=0; i<aGrid.getLevelCount(); i++) {
      deepestWidth /= aGrid.getDivisions(i, 0);
    }

    // Half the width of the smallest cell, used to move a point on a cell border
    // into the cell to its left.
    double xGap = deepestWidth / 2;

    // determine the height of the smallest cell possible in the Y dimension.
    double deepestHeight    = aGrid.getBounds().getHeight();
    for (int i=0; i<aGrid.getLevelCount(); i++) {
      deepestHeight /= aGrid.getDivisions(i, 1);
    }

    // Half the height of the smallest cell, used to move a point on a cell border
    // into the cell below it.
    double yGap = deepestHeight / 2;

    // compute the x, y index of the cell on the first level.
    double divWidth = (aGrid.getBounds().getWidth()) / aGrid.getDivisions(0, 0);
    double divHeight = (aGrid.getBounds().getHeight()) / aGrid.getDivisions(0, 1);
    
        
    // X delta from the grid origin, even though the variable is named yDiff.
    double yDiff = getCoordinateDelta(aGrid.getBounds().getLocation(), working, 0, aModelRef);

    double deltaXFrac = yDiff / divWidth ;       

    // A point exactly on a border between two cells is assigned to the cell to the left.
    double xOverlappingCells = (int) deltaXFrac;
    if (   (deltaXFrac  == xOverlappingCells)
            && xOverlappingCells != 0) {
      xOverlappingCells--;
      working.translate2D(-xGap, 0.0);
    }

    int    xIndex = (int)xOverlappingCells;

    double yIndexD = getCoordinateDelta(aGrid.getBounds().getLocation(), working, 1, aModelRef) / divHeight;

    // A point exactly on a border between two cells is assigned to the lower cell.
    double yOverlappingCells = (int) yIndexD;

    if (   (yIndexD  == yOverlappingCells)
            && yOverlappingCells != 0) {
      yOverlappingCells--;
      working.translate2D(0.0, -yGap);
    }

    int    yIndex = (int)yOverlappingCells;

    aGridCoordinate.setCell(0, 0, xIndex);
    aGridCoordinate.setCell(0, 1, yIndex);

    cellOrigin.translate2D(xIndex*divWidth, yIndex*divHeight);

    // Offsets inside the top-level cell are split into deeper indexes by truncating division.
    // Example: offset 17 with 5-wide cells gives index 3 and leaves 2.
    double diff1 = getCoordinateDelta(cellOrigin, working, 0, aModelRef);
    double diff2 = getCoordinateDelta(cellOrigin, working, 1, aModelRef);

    double currDivWidth = divWidth;
    double currDivHeight = divHeight;

    for (int i=1; i<aDepth; i++) {

      currDivWidth /= aGrid.getDivisions(i, 0);
      currDivHeight /= aGrid.getDivisions(i, 1);

      xIndex = (int)(diff1 / (currDivWidth));
      yIndex = (int)(diff2 / (currDivHeight));

      aGridCoordinate.setCell(i, 0, xIndex);
      aGridCoordinate.setCell(i, 1, yIndex);
      diff1 -= currDivWidth * xIndex;
      diff2 -= currDivHeight * yIndex;
    }

    aGridCoordinate.setLevels(aDepth);
  }


  /**
   * For geodetic references, a negative X delta wraps by 360. Example: origin 170 and point −175
   * give 15. The Y delta is absolute. Otherwise both deltas are plain signed differences.
   */
  private static double getCoordinateDelta(ILcdPoint aOrigin, ILcdPoint aPoint, int aDim, GeodeticModelReference aModelRef) {
    if (TLinReferenceUtil.isGeodeticReference(aModelRef)) {
      if (aDim == 0) {
        double xDiff = aPoint.getX() - aOrigin.getX();
        if (xDiff < 0) {
          xDiff += 360;
        }
        return xDiff;
      } else {
        return Math.abs(aPoint.getY() - aOrigin.getY());
      }
    } else {
      if (aDim == 0) {
        return aPoint.getX() - aOrigin.getX();
      } else {
        return aPoint.getY() - aOrigin.getY();
      }
    }
  }


  /**
   * Computes the bounds of the cell specified by the coordinates in the given cell.
   * @param aCell      the cell to compute the bounds for..
   * @param aGrid      the grid needed to determine the boundaries of the  multi level grid.
   * @param aBounds    mutable bounds used as an output parameter
   * @throws GXYException when the cell has zero levels.
   */
  public static void getCellBounds(GridCoordinate aCell, MultilevelGrid aGrid, ILcd2DEditableBounds aBounds) throws TLcdNoBoundsException {
    MutablePoint2D cellLocation = new MutablePoint2D();
    try {
      MultilevelGridUtils.moveToGridLocation(aCell, aGrid, MultilevelGridUtils.LOWER_LEFT, cellLocation);
    } catch (TLcdOutOfBoundsException e) {
      // A zero-level coordinate is reported as a GXYException instead.
      throw new TLcdNoBoundsException("Cannot determine bounds, coordinate has zero levels specified.");
    }
    aBounds.move2D(cellLocation);

    final int levelCount = aCell.getLevels();
    final double gridWidth = aGrid.getBounds().getWidth();
    final double gridHeight = aGrid.getBounds().getHeight();
    double divisionsX = 1.0;
    double divisionsY = 1.0;

    for (int i = 0; i < levelCount; ++i) {
      divisionsX *= aGrid.getDivisions(i,0);
      divisionsY *= aGrid.getDivisions(i,1);
    }

    aBounds.setWidth( gridWidth / divisionsX );
    aBounds.setHeight( gridHeight / divisionsY );
  }


  /**
   * Applies the given applicable to all cells of the grid at the given level that overlap the passed bounds.
   *
   * @param aBox           the bounds for which the overlapping cells need to be computed.
   * @param aApplicable    the applicable to apply to each overlapping cell of this grid.
   * @param aLevel         the level of detail you are interested in.
   * @param aGrid          the grid matching with the passed shape, that is used to determine all intersecting cells
   * @param aGeo           the geo reference to properly calculate the distances when translation is used.
   * @return the number of cells the applicable was applied to.
   */
  public static int applyToCellsInBounds(ILcdBounds aBox, ILcdFunction aApplicable, int aLevel, MultilevelGrid aGrid, GeodeticModelReference aGeo) {
    int modifiedCells = 0;
    // The query box is clipped to the grid so both corners lie inside it and can be converted to
    // coordinates.
    ILcd2DEditableBounds clippedRegion = aGrid.getBounds().cloneAs2DEditableBounds();
    clippedRegion.setTo2DIntersection(aBox);

    double minX = clippedRegion.getLocation().getX();
    double minY = clippedRegion.getLocation().getY();

    double maxX = minX + clippedRegion.getWidth();
    double maxY = minY + clippedRegion.getHeight();

    MutableGridCoordinate startGridCoordinate = aGrid.newCoordinate();
    MutableGridCoordinate endGridCoordinate = aGrid.newCoordinate();

    try {
      // Compute the indexes of the minimum and maximum X and Y indexes.
      MutablePoint2D startPoint = new MutablePoint2D();
      startPoint.move2D(minX, minY);
      // aLevel is an index, while coordinates count levels from 1.
      computeGridCoordinates(startPoint, aLevel+1, aGrid, aGeo, startGridCoordinate);
      startPoint.move2D(maxX, maxY);
      // A maximum corner on a border is assigned to the left or lower cell, so a view ending
      // exactly on a border adds no extra column or row.
      computeGridCoordinates(startPoint, aLevel+1, aGrid, aGeo, endGridCoordinate);

      int maxXIndex = getGridIndexDelta(startGridCoordinate, endGridCoordinate, 0, aLevel, aGrid);
      int maxYIndex = getGridIndexDelta(startGridCoordinate, endGridCoordinate, 1, aLevel, aGrid);

      // Loop over the indexes that overlap this shape.
      for (int xIndex = 0; xIndex <= maxXIndex; ++xIndex) {
        for (int yIndex = 0; yIndex <= maxYIndex; ++yIndex) {
          MutableGridCoordinate curCoordinate = aGrid.newCoordinate();
          computeGridCoordinatesAt(startGridCoordinate, xIndex, yIndex, curCoordinate, aGrid);
          // Only apply to cells whose lower left corner lies below the maximum of the clipped region.
          MultilevelGridUtils.moveToGridLocation(curCoordinate, aGrid, MultilevelGridUtils.LOWER_LEFT, startPoint);
          // Strict comparison skips cells that start exactly on the clipped maximum edge.
          if ((startPoint.getX() < maxX) && (startPoint.getY() < maxY)) {
            aApplicable.applyOn(curCoordinate);
            modifiedCells++;
          }
        }
      }
    } catch (TLcdOutOfBoundsException e) {
    }

    // If a conversion fails, the number of cells handled before the failure is returned.
    return modifiedCells;
  }

  /**
   * Returns the number of elements between the two given GridCoordinates.
   * @param aStartCoord the coordinate that marks the start of the range
   * @param aEndCoord the coordinate that marks the end of the range
   * @param aDim the index of the dimension to get the range from
   * @return the number of elements between the two given GridCoordinates
   */
  static int getGridIndexDelta(GridCoordinate aStartCoord, GridCoordinate aEndCoord, int aDim, int aLevel, MultilevelGrid aGrid) {
    // Difference of the flattened indexes at level aLevel. Example: 5 divisions at level 1, start
    // cells (1,3) and end cells (2,1) give (1−1)*5 + (5−3) + 1 = 3, which is 11 − 8.
    int delta = aEndCoord.getCell(0, aDim) - aStartCoord.getCell(0, aDim);
    for (int i = 1; i <= aLevel; i++) {
      delta = (delta - 1) * aGrid.getDivisions(i, aDim) +
              (aGrid.getDivisions(i, aDim) - aStartCoord.getCell(i, aDim)) +
              aEndCoord.getCell(i, aDim);
    }
    return delta;
  }

  /**
   * Computes the GridCoordinates located offsetX cells away and offsetY cells away
   * from the given GridCoordinates.
   * @param aStartCoord the coordinate on the start of the offset
   * @param aOffsetX the horizontal part of the offset
   * @param aOffsetY the vertical part of the offset
   * @param aResult will hold the GridCoordinates after the offset
   */
  static void computeGridCoordinatesAt(GridCoordinate aStartCoord, int aOffsetX, int aOffsetY, MutableGridCoordinate aResult, MultilevelGrid aGrid) {
    // Adds the offsets from the deepest level upwards, carrying overflow into coarser levels. The
    // cell plus offset modulo n stays below 2n, so each level carries at most once. Offsets are
    // assumed non-negative. Example: start cells (1,3) with 5 divisions and offset 3 give (2,1).
    int levelsMax = aStartCoord.getLevels() - 1;
    aResult.setLevels(levelsMax + 1);
    for (int i = levelsMax; i > 0; --i) {
      int cellXFromOffset = 0, cellYFromOffset = 0;
      int cellX = ((aStartCoord.getCell(i, 0) + (aOffsetX % aGrid.getDivisions(i, 0))));
      if (1 == (cellX / aGrid.getDivisions(i, 0))) {
        aOffsetX -= aGrid.getDivisions(i, 0);
        cellXFromOffset = 1;
        cellX = cellX % aGrid.getDivisions(i, 0);
      }
      int offsetX = aOffsetX + (aStartCoord.getCell(i, 0) - cellX);
      int cellY = ((aStartCoord.getCell(i, 1) + (aOffsetY % aGrid.getDivisions(i, 1))));
      if (1 == (cellY / aGrid.getDivisions(i, 1))) {
        aOffsetY -= aGrid.getDivisions(i, 1);
        cellYFromOffset = 1;
        cellY = cellY % aGrid.getDivisions(i, 1);
      }
      int offsetY = aOffsetY + (aStartCoord.getCell(i, 1) - cellY);
      aResult.setCell(i, 0, cellX);
      aResult.setCell(i, 1, cellY);
      aOffsetX = cellXFromOffset + offsetX / aGrid.getDivisions(i, 0);
      aOffsetY = cellYFromOffset + offsetY / aGrid.getDivisions(i, 1);
    }

    // Level 0 is not wrapped, so the result may lie beyond the grid's first-level divisions.
    aResult.setCell(0, 0, aOffsetX + aStartCoord.getCell(0, 0));
    aResult.setCell(0, 1, aOffsetY + aStartCoord.getCell(0, 1));
  }

}
