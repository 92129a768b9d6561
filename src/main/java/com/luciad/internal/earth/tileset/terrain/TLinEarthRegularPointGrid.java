/*
 * Computes on demand the vertex positions of a resolution x resolution regular grid spanning a
 * cell's bounds, without storing any points. The first and last vertex in each direction return
 * the exact bound edges; inner vertices are linearly interpolated. getRelativeX and getRelativeY
 * map a coordinate to its fraction of the width or height.
 */
package com.luciad.internal.earth.tileset.terrain;

import com.luciad.internal.earth.util.TLinGridCellBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

/**
 * <p>Default implementation of a regular point grid.</p>
 */
public class TLinEarthRegularPointGrid implements ILinEarth2DPointGrid {

  private final double minX;
  private final double minY;
  private final double maxX;
  private final double maxY;
  private final double width;
  private final double height;
  private final int resolution;

  public TLinEarthRegularPointGrid(TLinGridCellBounds aBounds, int aResolution) {
    this.resolution = aResolution;
    this.minX = aBounds.getLeftX();
    this.minY = aBounds.getLowerY();
    this.width = aBounds.getWidth();
    this.height = aBounds.getHeight();
    this.maxX = aBounds.getRightX();
    this.maxY = aBounds.getUpperY();
  }

  @Override
  public void get2DPoint(int aI, int aJ, ILcd2DEditablePoint aResultSFCT) {
    aResultSFCT.move2D(vertexX(aI), vertexY(aJ));
  }

  /**
   * Ends return the stored bounds rather than a computed value, so the edges carry no rounding
   * error. With minX 2, width 8 and resolution 5, vertex 2 gives 2 + 2 * 8 / 4 = 6. When
   * resolution is 1, vertex 0 returns before any division.
   */
  private double vertexX(int aVertexI) {
    if (aVertexI == 0) {
      return minX;
    } else if (aVertexI == resolution - 1) {
      return maxX;
    } else {
      return minX + aVertexI * width / (resolution - 1);
    }
  }

  private double vertexY(int aVertexJ) {
    if (aVertexJ == 0) {
      return minY;
    } else if (aVertexJ == resolution - 1) {
      return maxY;
    } else {
      return minY + aVertexJ * height / (resolution - 1);
    }
  }

  /**
   * With minX 2 and width 8, x = 6 gives 0.5. Coordinates outside the bounds give values outside
   * [0, 1].
   */
  public double getRelativeX(double aX) {
    return (aX - minX) / width;
  }

  public double getRelativeY(double aY) {
    return (aY - minY) / height;
  }

}
