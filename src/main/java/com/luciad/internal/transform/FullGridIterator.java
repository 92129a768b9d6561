/*
 * Visits every node of a regular grid, with x varying fastest, then y, then z layer by layer, and
 * reports true for each node at x index 0, where a row starts.
 */
package com.luciad.internal.transform;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;

/**
 * Provide points on a full grid.
 * For each point, the iterator states if it lies on the left-most edge of the grid.
 */
public class FullGridIterator implements PointIterator {

  private int countX;
  private double minX;
  private double minY;
  private double minZ;
  private double stepX;
  private double stepY;
  private double stepZ;

  private int index;
  private int pointsPerLayer;
  private int totalPoints;

  public FullGridIterator(int aNbPointsX,
                          int aNbPointsY,
                          int aNbPointsZ,
                          ILcdBounds aContourExtent) {
    countX = aNbPointsX;
    minX = aContourExtent.getMinX();
    minY = aContourExtent.getMinY();
    minZ = aContourExtent.getMinZ();
    // A zero count gives a zero step, so all nodes share the minimum on that axis instead of
    // dividing by zero.
    stepX = aNbPointsX == 0 ? 0 : aContourExtent.getWidth() / aNbPointsX;
    stepY = aNbPointsY == 0 ? 0 : aContourExtent.getHeight() / aNbPointsY;
    stepZ = aNbPointsZ == 0 ? 0 : aContourExtent.getDepth() / aNbPointsZ;
    index = 0;
    pointsPerLayer = (aNbPointsX + 1) * (aNbPointsY + 1);
    totalPoints = (aNbPointsX + 1) * (aNbPointsY + 1) * (aNbPointsZ + 1);
  }

  @Override
  public boolean hasNext() {
    return index < totalPoints;
  }

  @Override
  public boolean next(ILcd3DEditablePoint aPoint) {
    // Example with 2 x steps and 1 y step: a layer holds 6 nodes, and index 7 maps to layer 1, x
    // index 1 and y index 0.
    int layerNumber = index / pointsPerLayer;
    int pool = index % pointsPerLayer;
    int xNbStep = pool % (countX + 1);
    int yNbStep = pool / (countX + 1);
    aPoint.move3D(minX + xNbStep * stepX, minY + yNbStep * stepY, minZ + layerNumber * stepZ);
    index++;
    return xNbStep == 0;
  }
}
