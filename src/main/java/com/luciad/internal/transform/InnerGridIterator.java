package com.luciad.internal.transform;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;

/**
 * Provide points in the middle of a full grid as shown below.
 * For each point, the iterator states if it lies on the left-most edge of the grid.
 * <pre>
 * -----------------
 * |       |       |
 * |-------+-------|
 * |       |       |
 * -----------------
 * </pre>
 */
public class InnerGridIterator implements PointIterator {
  private int countX;
  private int countY;
  private int countZ;

  private double stepX;
  private double stepY;
  private double stepZ;

  private double startX;
  private double startY;
  private double minZ;

  private int index;

  private int totalPoints;
  private double centerX;
  private double centerY;

  /**
   * Constructs a new InnerGridIterator.
   *
   * @param aNbPointsX number of grid steps on the horizontal axis
   * @param aNbPointsY number of grid steps on the vertical axis
   * @param aNbPointsZ number of grid steps on the depth axis
   * @param aContourExtent bounds surrounding the boundary
   */
  public InnerGridIterator(int aNbPointsX,
                           int aNbPointsY,
                           int aNbPointsZ,
                           ILcdBounds aContourExtent) {
    countX = aNbPointsX;
    countY = aNbPointsY;
    countZ = aNbPointsZ;
    stepX = aNbPointsX == 0 ? 0 : aContourExtent.getWidth() / aNbPointsX;
    stepY = aNbPointsY == 0 ? 0 : aContourExtent.getHeight() / aNbPointsY;
    stepZ = aNbPointsZ == 0 ? 0 : aContourExtent.getDepth() / aNbPointsZ;
    // Points start one step in from the minimum so the outer border is skipped.
    startX = aContourExtent.getMinX() + stepX;
    startY = aContourExtent.getMinY() + stepY;
    minZ = aContourExtent.getMinZ();
    centerX = aContourExtent.getMinX() + aContourExtent.getWidth() / 2;
    centerY = aContourExtent.getMinY() + aContourExtent.getHeight() / 2;
    index = 0;
    // The inner lines hold countX - 1 points across and countY - 1 points up, repeated on each of
    // countZ + 1 layers; a count of 0 can make this negative, which ends iteration at once.
    totalPoints = (aNbPointsX - 1 + aNbPointsY - 1) * (aNbPointsZ + 1);

  }

  @Override
  public boolean hasNext() {
    return index < totalPoints;
  }

  @Override
  public boolean next(ILcd3DEditablePoint aPoint) {
    // Z varies fastest: each inner position is emitted for every layer before moving on.
    int aNbX = index / (countZ + 1);
    int aNbZ = index % (countZ + 1);
    double aZ = minZ + aNbZ * stepZ;
    boolean isLeftEdge = false;
    // The first countX - 1 positions lie on the horizontal line through the center, the rest on
    // the vertical line through the center.
    if (aNbX < countX - 1) {
      if (aNbX == 0) {
        isLeftEdge = true;
      }
      aPoint.move3D(startX + aNbX * stepX, centerY, aZ);
    } else {
      int anX = aNbX - countX + 1;
      if (anX == 0) {
        isLeftEdge = true;
      }
      aPoint.move3D(centerX, startY + anX * stepY, aZ);
    }
    index++;
    return isLeftEdge;
  }
}
