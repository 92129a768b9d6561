/*
 * Lists each node on the edges of a regular grid box exactly once: the perimeter when one step
 * count is zero, and all box edges when every count is positive. A grid with n steps on an axis
 * has nodes at indices 0 to n on that axis. Nodes are visited in three sets of lines: first the
 * lines along x, including the corners, then those along y and then those along z, the last two
 * without their end nodes. next returns true for the first node of each line.
 */
package com.luciad.internal.transform;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;

/**
 * Provide a grid iterator that iterates only on the boundary nodes.
 */
public class BoundaryGridIterator implements PointIterator {
  private final int countX;
  private final int countY;
  private final int countZ;

  private final double minX;
  private final double minY;
  private final double minZ;

  private final double stepX;
  private final double stepY;
  private final double stepZ;

  private int index;

  private final int totalPoints;
  private final int firstSetCount;
  private final int secondSetCount;
  private final int thirdSetCount;
  private final int startX;
  private final int startY;
  private final int startZ;
  /**
   * Number of parallel lines in each set: each positive count on one of the other two axes doubles
   * it, for a line at index 0 and one at the maximum on that axis.
   */
  private int strideA;
  private int strideB;
  private int strideC;

  /**
   * Constructs a new BoundaryGridIterator.
   *
   * @param aNbPointsX number of grid steps on the horizontal axis
   * @param aNbPointsY number of grid steps on the vertical axis
   * @param aNbPointsZ number of grid steps on the depth axis
   * @param aContourExtent bounds surrounding the boundary
   */
  public BoundaryGridIterator(int aNbPointsX,
                              int aNbPointsY,
                              int aNbPointsZ,
                              ILcdBounds aContourExtent) {
    countX = aNbPointsX;
    countY = aNbPointsY;
    countZ = aNbPointsZ;
    minX = aContourExtent.getMinX();
    minY = aContourExtent.getMinY();
    minZ = aContourExtent.getMinZ();
    stepX = aNbPointsX == 0 ? 0 : aContourExtent.getWidth() / aNbPointsX;
    stepY = aNbPointsY == 0 ? 0 : aContourExtent.getHeight() / aNbPointsY;
    stepZ = aNbPointsZ == 0 ? 0 : aContourExtent.getDepth() / aNbPointsZ;
    index = 0;
    strideA = 1;
    strideB = 1;
    strideC = 1;
    if (aNbPointsX > 0) {
      strideB *= 2;
      strideC *= 2;
    }
    if (aNbPointsY > 0) {
      strideA *= 2;
      strideC *= 2;
    }
    if (aNbPointsZ > 0) {
      strideA *= 2;
      strideB *= 2;
    }
    // Worked example for 4, 3 and 0 steps: strideA is 2, strideB 2 and strideC 4, giving 5 × 2 =
    // 10 nodes along x, 2 × 2 = 4 along y and none along z, 14 in all, which is the perimeter of a
    // 5 by 4 node grid.
    firstSetCount = (aNbPointsX + 1) * strideA;
    secondSetCount = Math.max(0, aNbPointsY - 1) * strideB;
    thirdSetCount = Math.max(0, aNbPointsZ - 1) * strideC;
    startX = 0;
    startY = 1;
    startZ = 1;
    totalPoints = firstSetCount + secondSetCount + thirdSetCount;
  }


  @Override
  public boolean hasNext() {
    return index < totalPoints;
  }

  @Override
  public boolean next(ILcd3DEditablePoint aPoint) {
    int aNbX;
    int aNbY;
    int aNbZ;
    boolean isLeftEdge;
    if (index < firstSetCount) {
      int pool = index;
      // length is the number of nodes per line and sg picks the line; with four lines, the two low
      // bits of sg select the low or high face on each of the other two axes.
      int length = firstSetCount / strideA;
      int sg = pool / length;
      int faceA = sg % 2;
      int faceB = strideA == 4 ? sg / 2 : faceA;

      aNbX = pool % length + startX;
      // An axis with zero steps stays at index 0, whatever face is chosen.
      aNbY = countY > 0 ? faceA * countY : 0;
      aNbZ = countZ > 0 ? faceB * countZ : 0;
      isLeftEdge = aNbX == startX;
    } else if (index < firstSetCount + secondSetCount) {
      int pool = index - firstSetCount;
      // This branch is reached only when secondSetCount is positive, so length is never zero here;
      // the same holds for the third set below.
      int length = secondSetCount / strideB;
      int sg = pool / length;
      int faceA = sg % 2;
      int faceB = strideB == 4 ? sg / 2 : faceA;

      aNbX = countX > 0 ? faceA * countX : 0;
      aNbY = pool % length + startY;
      aNbZ = countZ > 0 ? faceB * countZ : 0;
      isLeftEdge = aNbY == startY;
    } else {
      int pool = index - firstSetCount - secondSetCount;
      int length = thirdSetCount / strideC;
      int sg = pool / length;
      int faceA = sg % 2;
      int faceB = strideC == 4 ? sg / 2 : faceA;

      aNbX = countX > 0 ? faceA * countX : 0;
      aNbY = countY > 0 ? faceB * countY : 0;
      aNbZ = pool % length + startZ;
      isLeftEdge = aNbZ == startZ;
    }
    aPoint.move3D(minX + aNbX * stepX, minY + aNbY * stepY, minZ + aNbZ * stepZ);
    index++;
    return isLeftEdge;
  }
}
