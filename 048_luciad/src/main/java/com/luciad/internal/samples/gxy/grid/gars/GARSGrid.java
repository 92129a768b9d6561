package com.luciad.internal.samples.gxy.grid.gars;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.view.map.multilevelgrid.ILcdEditableMultilevelGridCoordinate;
import com.luciad.view.map.multilevelgrid.ILcdMultilevelGrid;

/**
 * <p>GARS grid is a geographic grid covering the whole world, where each grid coordinate is built of three parts.</p>
 * <ul>
 *   <li><b>Level 0</b>: The world is divided in cells of 0.5 by 0.5 degree, 720 columns over 360 rows.</li>
 *   <li><b>Level 1:</b> Each grid cell of the first level is subdivided in 4 subregions, forming 2 rows over 2 columns.</li>
 *   <li><b>Level 2:</b> Each subregion of level 1 is subdivided in 9 subregions, forming 3 rows over 3 columns.</li>
 * </ul>
 */
public class GARSGrid implements ILcdMultilevelGrid, Cloneable {

  /**
   * The cell counts in getDivisions assume exactly these world bounds.
   */
  private final TLcdLonLatBounds bounds = new TLcdLonLatBounds(-180, -90, 360, 180);

  @Override
  public boolean equals(Object obj) {
    // All GARS grids cover the same bounds
    return obj instanceof GARSGrid;
  }

  @Override
  public int hashCode() {
    // Every instance has identical bounds, so equal grids always share a hash code.
    return bounds.hashCode();
  }

  @Override
  public int getLevelCount() {
    return 3;
  }

  @Override
  public int getDivisions(int aLevel, int aAxis) {
    if (aLevel == 0) {
      if (aAxis == 0) {
        // 360 degrees of longitude in 0.5 degree cells gives 720 columns. 180 degrees of latitude
        // gives 360 rows.
        return 720;
      } else {
        return 360;
      }
    } else if (aLevel == 1) {
      // Levels 1 and 2 return the same count for both axes.
      return 2;
    } else if (aLevel == 2) {
      return 3;
    } else {
      throw new IllegalArgumentException("GARS grid is a three level grid.");
    }
  }

  public GARSGridCoordinate newCoordinate() {
    return new GARSGridCoordinate();
  }

  @Override
  protected Object clone() throws CloneNotSupportedException {
    // A shallow copy shares the final bounds object with the original.
    return super.clone();
  }

  @Override
  public ILcdBounds getBounds() {
    return bounds;
  }

  @Override
  public ILcdEditableMultilevelGridCoordinate createGridCoordinate() {
    return newCoordinate();
  }
}
