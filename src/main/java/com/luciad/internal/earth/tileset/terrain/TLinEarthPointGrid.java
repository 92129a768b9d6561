/*
 * Stores a square grid of 3D vertices in one flat double array, three doubles per vertex, with
 * extra border vertices on every side. Both indices run from -border up to resolution + border -
 * 1. index() shifts them by border, rejects anything out of range and maps them row-major.
 * Example: resolution 4 and border 1 give gridSize 6, and vertex (0, 0) lands at position 1 * 6 +
 * 1 = 7, so its x, y and z sit at 21, 22 and 23.
 */
package com.luciad.internal.earth.tileset.terrain;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;

/**
 * <p>Point grid that stores x, y and z per vertex, including a border around the grid.</p>
 */
public class TLinEarthPointGrid implements ILinEarth3DPointGrid {

  private final double[] points;
  private final int resolution;
  private final int border;
  private final int gridSize;

  public TLinEarthPointGrid(int aResolution, int aBorder) {
    this.border = aBorder;
    this.resolution = aResolution;

    // The border is added on both sides, so each row holds resolution + 2 * border vertices.
    this.gridSize = resolution + 2 * border;
    points = new double[gridSize * gridSize * 3];
  }

  @Override
  public int getResolution() {
    return resolution;
  }

  /**
   * Copies every vertex including the border, so aGrid must accept the same index range, from
   * -border to resolution + border - 1.
   */
  public void set(ILinEarth3DPointGrid aGrid) {
    TLcdXYZPoint p = new TLcdXYZPoint();
    for (int j = -border; j < (resolution + border); j++) {
      for (int i = -border; i < (resolution + border); i++) {
        aGrid.get3DPoint(i, j, p);
        set3DPoint(i, j, p);
      }
    }
  }

  /***** x/y *****/


  @Override
  public void get2DPoint(int aI, int aJ, ILcd2DEditablePoint aResultSFCT) {
    int index = index(aI, aJ) * 3;
    aResultSFCT.move2D(points[index + 0], points[index + 1]);
  }

  @Override
  public void get3DPoint(int aI, int aJ, ILcd3DEditablePoint aResultSFCT) {
    int index = index(aI, aJ) * 3;
    aResultSFCT.move3D(points[index + 0], points[index + 1], points[index + 2]);
  }

  public double getX(int aI, int aJ) {
    return points[index(aI, aJ) * 3];
  }

  public double getY(int aI, int aJ) {
    return points[index(aI, aJ) * 3 + 1];
  }


  /***** z *****/

  @Override
  public double getZ(int aI, int aJ) {

    return points[index(aI, aJ) * 3 + 2];
  }

  public void setZ(int aI, int aJ, double aZ) {
    points[index(aI, aJ) * 3 + 2] = aZ;
  }

  /***** Generic *****/

  public void set3DPoint(int aI, int aJ, ILcdPoint aPoint) {
    set3DPoint(aI, aJ, aPoint.getX(), aPoint.getY(), aPoint.getZ());
  }

  public void set3DPoint(int aI, int aJ, double aX, double aY, double aZ) {
    int index = index(aI, aJ) * 3;
    points[index + 0] = aX;
    points[index + 1] = aY;
    points[index + 2] = aZ;
  }

  private int index(int aI, int aJ) {
    if (!contains(aI, aJ)) {
      throw new IndexOutOfBoundsException("(" + aI + "," + aJ + ") is not in [" + (-border) + "," + (resolution + border) + "[");
    }
    // Row-major: a full row of gridSize vertices per j step. The caller multiplies by 3 to reach
    // the x component.
    return (aJ + border) * gridSize + (aI + border);
  }


  /**
   * Tests the shifted indices against [0, gridSize). Callers can use it to avoid the
   * IndexOutOfBoundsException thrown by index().
   */
  public boolean contains(int aI, int aJ) {
    return (aI + border >= 0) && (aI + border < gridSize) && (aJ + border >= 0) && (aJ + border < gridSize);
  }
}
