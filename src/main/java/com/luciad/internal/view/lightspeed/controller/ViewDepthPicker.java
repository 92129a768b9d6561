package com.luciad.internal.view.lightspeed.controller;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.lightspeed.ALspViewAdapter;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.hiranabe.vecmath.Matrix3d;
import org.hiranabe.vecmath.Vector3d;

/**
 * Internal class that finds and generates points using a local depth value grid.
 */
class ViewDepthPicker extends ALspViewAdapter {

  /**
   * Integer view position of the grid center. estimateNeighborDistance and computeTangentPoints
   * subtract it from a view point to get a grid offset, e.g. origin (100, 50) and point (103.7,
   * 48) give column 3, row -2.
   */
  private final int originX;
  private final int originY;

  private DepthValueGrid primaryDepthValues;
  private DepthValueGrid secondaryDepthValues;
  private boolean pickingEnabled = false;

  public ViewDepthPicker(ILcdPoint aViewPoint) {
    originX = (int) aViewPoint.getX();
    originY = (int) aViewPoint.getY();
  }

  /**
   * Returns false without touching the result when the primary grid is null. The result's z on
   * input is an upper bound, so only samples strictly shallower than it are accepted.
   */
  public boolean findPrimaryPoint(ILcdPoint aViewPoint, ILspView aView, ILcd3DEditablePoint aResultViewPointSFCT) {
    return primaryDepthValues != null && findClosestDepthPoint(primaryDepthValues, aViewPoint, aView, aResultViewPointSFCT);
  }

  public boolean findSecondaryPoint(ILcdPoint aViewPoint, ILspView aView, ILcd3DEditablePoint aResultViewPointSFCT) {
    return secondaryDepthValues != null && findClosestDepthPoint(secondaryDepthValues, aViewPoint, aView, aResultViewPointSFCT);
  }

  public void computePrimaryDepthPoint(ILcdPoint aFoundViewPoint, ILcd3DEditablePoint aViewPointSFCT) {
    if (primaryDepthValues == null) {
      aViewPointSFCT.move3D(Double.NaN, Double.NaN, Double.NaN);
      return;
    }

    writeDepthPoint(primaryDepthValues, aFoundViewPoint, aViewPointSFCT);
  }

  public void getPrimaryTangentPoints(ILcdPoint aFoundViewPoint, ILspView aView, ILcd3DEditablePoint aLeftSFCT, ILcd3DEditablePoint aRightSFCT, ILcd3DEditablePoint aBelowSFCT, ILcd3DEditablePoint aAboveSFCT) {
    computeTangentPointsFor(aFoundViewPoint, primaryDepthValues, aView, aLeftSFCT, aRightSFCT, aBelowSFCT, aAboveSFCT);
  }

  public void getSecondaryTangentPoints(ILcdPoint aFoundViewPoint, ILspView aView, ILcd3DEditablePoint aLeftSFCT, ILcd3DEditablePoint aRightSFCT, ILcd3DEditablePoint aBelowSFCT, ILcd3DEditablePoint aAboveSFCT) {
    computeTangentPointsFor(aFoundViewPoint, secondaryDepthValues, aView, aLeftSFCT, aRightSFCT, aBelowSFCT, aAboveSFCT);
  }

  private void computeTangentPointsFor(ILcdPoint aFoundViewPoint, DepthValueGrid aDepthValues, ILspView aView, ILcd3DEditablePoint aLeftSFCT, ILcd3DEditablePoint aRightSFCT, ILcd3DEditablePoint aBelowSFCT, ILcd3DEditablePoint aAboveSFCT) {
    if (aDepthValues == null) {
      aLeftSFCT.move3D(Double.NaN, Double.NaN, Double.NaN);
      aRightSFCT.move3D(Double.NaN, Double.NaN, Double.NaN);
      aAboveSFCT.move3D(Double.NaN, Double.NaN, Double.NaN);
      aBelowSFCT.move3D(Double.NaN, Double.NaN, Double.NaN);
      return;
    }
    computeTangentPoints(aDepthValues, aFoundViewPoint, aView, aLeftSFCT, aRightSFCT, aBelowSFCT, aAboveSFCT);
  }

  /**
   * Only depths strictly between 0 and 1 count as a surface; 0, 1 and anything outside give an
   * all-NaN point.
   */
  private void writeDepthPoint(DepthValueGrid aDepthValues, ILcdPoint aViewPoint, ILcd3DEditablePoint aViewPointSFCT) {
    float depth = aDepthValues.getDepthAt(aViewPoint);
    if (depth > 0 && depth < 1.0f) {
      aViewPointSFCT.move3D(aViewPoint.getX(), aViewPoint.getY(), depth);
    } else {
      aViewPointSFCT.move3D(Double.NaN, Double.NaN, Double.NaN);
    }
  }

  /**
   * Finds depth point close to the view point. The result is returned in aResultViewPointSFCT. Returns true if a point has been found.
   *
   * @param aDepthValues       The depth values grid.
   * @param aViewPoint         Point (in view coordinates) for which to find nearby depth points
   * @param aView              The view.
   * @param aResultViewPointSFCT The depth point. On input, its depth value is the upper bound for accepted depths.
   * @return true if a nearby depth point is found
   */
  private boolean findClosestDepthPoint(DepthValueGrid aDepthValues, ILcdPoint aViewPoint, ILspView aView, ILcd3DEditablePoint aResultViewPointSFCT) {
    // First pass over the full grid keeps the shallowest valid sample below the input z. Ties keep
    // the first one in row-major order.
    boolean foundOnePoint = false;
    double touchedViewX = -1;
    double touchedViewY = -1;
    double minViewDepth = aResultViewPointSFCT.getZ();
    int foundColumn = -1;
    int foundRow = -1;

    for (int row = aDepthValues.getRowStart(); row < aDepthValues.getRowStart() + aDepthValues.getRowCount(); row++) {
      for (int column = aDepthValues.getColumnStart(); column < aDepthValues.getColumnStart() + aDepthValues.getColumnCount(); column++) {
        float minDepth = aDepthValues.getDepth(row, column);
        if (minDepth > 0 && minDepth < 1.0f) {
          if (minDepth < minViewDepth) {
            // Candidate depth point was found
            foundOnePoint = true;
            minViewDepth = minDepth;
            // Grid offsets are added to aViewPoint here, so the found view point is relative to
            // the given point, not to the stored origin.
            touchedViewX = aViewPoint.getX() + column;
            touchedViewY = aViewPoint.getY() + row;
            foundColumn = column;
            foundRow = row;
          }
        }
      }
    }

    if (foundOnePoint) {
      ILcd3DEditablePoint minDepthViewPoint = new TLcdXYZPoint(touchedViewX, touchedViewY, minViewDepth);
      ILcd3DEditablePoint minDepthWorldPoint = new TLcdXYZPoint();
      ALspViewXYZWorldTransformation v2w = aView.getViewXYZWorldTransformation();
      v2w.viewPoint2WorldSFCT(minDepthViewPoint, minDepthWorldPoint);

      // The 1% margin lets neighbours at exactly the estimated spacing pass the strict comparison
      // in findDepthPointInRing. If the estimate is NaN, every comparison fails and the shallowest
      // sample is kept.
      double maxWorldDistance = estimateNeighborDistance(minDepthViewPoint, minDepthWorldPoint, aDepthValues, aView) * 1.01;
      // Chebyshev distance of the found sample from the center, e.g. column -3, row 2 gives 3.
      // Rings 0..2 are searched; ring 3 holds the found sample itself, so it stays the result when
      // no ring matches.
      int maxViewDistanceFromCenter = Math.max(Math.abs(foundColumn), Math.abs(foundRow));

      //
      // Search for minimum depth point at increasing distance from the original value.
      // At each distance, iterate over all samples of the current depth grid positioned at the given distance.
      // If a sample is closer than the maximum world distance at that view distance and closer than the minimum depth found so far,
      // nothing can be gained from looking at sample points at larger view distance and we are ready.
      //
      for (int i = 0; i < maxViewDistanceFromCenter; i++) {
        // Stopping at the first ring with a match prefers view proximity over depth: a match in
        // ring 1 wins even if a later ring holds a shallower sample.
        if (findDepthPointInRing(aDepthValues, aViewPoint, minDepthWorldPoint, maxWorldDistance, i, aView, minDepthViewPoint)) {
          break;
        }
      }

      aResultViewPointSFCT.move3D(minDepthViewPoint);
    }

    return foundOnePoint;
  }

  /**
   * Scans only cells whose Chebyshev distance is exactly aViewDistance (ring 0 is the center cell
   * alone, ring 2 has 16 cells). Writes the shallowest one within aMaxWorldDistance of the
   * reference point, and leaves the result untouched and returns false when none qualifies.
   */
  private boolean findDepthPointInRing(DepthValueGrid aDepthValues, ILcdPoint aViewPoint, ILcdPoint aMinDepthWorldPoint, double aMaxWorldDistance, int aViewDistance, ILspView aView, ILcd3DEditablePoint aResultViewPointSFCT) {
    boolean foundOnePoint = false;
    double touchedViewX = -1;
    double touchedViewY = -1;
    // Starts at 1.0, independent of the first-pass depth, so a ring match may be deeper than the
    // first-pass point.
    double minViewDepth = 1.0;

    ALspViewXYZWorldTransformation v2w = aView.getViewXYZWorldTransformation();
    ILcd3DEditablePoint currentViewPoint = new TLcdXYZPoint();
    ILcd3DEditablePoint currentWorldPoint = new TLcdXYZPoint();

    //
    // Iterate over all samples of the current depth grid positioned at the given distance.
    //
    for (int row = -aViewDistance; row < aViewDistance + 1; row++) {
      for (int column = -aViewDistance; column < aViewDistance + 1; column++) {
        int viewDistance = Math.max(Math.abs(column), Math.abs(row));
        if (viewDistance == aViewDistance) {
          float viewDepth = aDepthValues.getDepth(row, column);
          if (viewDepth > 0 && viewDepth < 1.0f) {
            double viewX = aViewPoint.getX() + column;
            double viewY = aViewPoint.getY() + row;
            currentViewPoint.move3D(viewX, viewY, viewDepth);
            v2w.viewPoint2WorldSFCT(currentViewPoint, currentWorldPoint);

            //
            // IF the candidate point is to be picked, THEN store its view coordinates, THEN remember its depth value.
            //
            double worldDistance = TLcdCartesian.distance3D(currentWorldPoint, aMinDepthWorldPoint);
            if (viewDepth < minViewDepth && worldDistance < aMaxWorldDistance) {
              foundOnePoint = true;
              minViewDepth = viewDepth;
              touchedViewX = viewX;
              touchedViewY = viewY;
            }
          }
        }
      }
    }

    if (foundOnePoint)

    {
      aResultViewPointSFCT.move3D(touchedViewX, touchedViewY, minViewDepth);
    }

    return foundOnePoint;
  }

  /**
   * Computes the distances between the aFoundWorldPoint and the valid points on the depth value grid around it.
   * Starting from the second smallest distance, returns the largest distance before the first jump of more than a factor two,
   * or NaN if fewer than two valid points are found.
   */
  private double estimateNeighborDistance(ILcdPoint aFoundViewPoint, ILcdPoint aFoundWorldPoint, DepthValueGrid aDepthValues, ILspView aView) {
    ALspViewXYZWorldTransformation v2w = aView.getViewXYZWorldTransformation();

    int columnFound = (int) aFoundViewPoint.getX() - originX;
    int rowFound = (int) aFoundViewPoint.getY() - originY;

    //
    // IF I look at the neighbors of the closest found depth point on the depth grid,
    // THEN I want to accept the smallest value with a big step to its predecessor as estimated max neighbor value
    //
    ILcd3DEditablePoint tempViewPoint = new TLcdXYZPoint();
    ILcd3DEditablePoint tempWorldPoint = new TLcdXYZPoint();
    List<Double> points = new ArrayList<Double>();
    for (int sampleY = -aDepthValues.getHalfRowSpan(); sampleY <= aDepthValues.getHalfRowSpan(); sampleY++) {
      for (int sampleX = -aDepthValues.getHalfColumnSpan(); sampleX <= aDepthValues.getHalfColumnSpan(); sampleX++) {
        int row = rowFound + sampleY;
        int column = columnFound + sampleX;

        //
        // IF the current sample is a valid point,
        // THEN add it to the list and keep its distance to the aFoundWorldPoint
        //
        float depth = aDepthValues.getDepth(row, column);
        if (depth > 0 && depth < 1.0f) {
          tempViewPoint.move3D(aFoundViewPoint.getX() + sampleX, aFoundViewPoint.getY() + sampleY, depth);
          v2w.viewPoint2WorldSFCT(tempViewPoint, tempWorldPoint);
          points.add(TLcdCartesian.distance3D(tempWorldPoint, aFoundWorldPoint));
        }
      }
    }

    // The list includes the found point itself at a distance of about 0, hence the scan starts at
    // index 1. Example: sorted [0, 1.0, 1.2, 1.9, 5.0] returns 1.9, because 5.0 exceeds twice 1.9.
    if (points.size() > 1) {
      Collections.sort(points);
      int maxIndex = 1;
      for (int i = maxIndex + 1; i < points.size(); i++) {
        if (points.get(i) > points.get(i - 1) * 2) {
          return points.get(maxIndex);
        }
        maxIndex = i;
      }
      return points.get(maxIndex);
    } else {
      return Double.NaN;
    }
  }

  private void computeTangentPoints(DepthValueGrid aDepthValues, ILcdPoint aFoundViewPoint, ILspView aView, ILcd3DEditablePoint aLeftSFCT, ILcd3DEditablePoint aRightSFCT, ILcd3DEditablePoint aBelowSFCT, ILcd3DEditablePoint aAboveSFCT) {
    int columnFound = (int) aFoundViewPoint.getX() - originX;
    int rowFound = (int) aFoundViewPoint.getY() - originY;

    ALspViewXYZWorldTransformation v2w = aView.getViewXYZWorldTransformation();

    TLcdXYZPoint foundWorldPoint = new TLcdXYZPoint();
    v2w.viewPoint2WorldSFCT(aFoundViewPoint, foundWorldPoint);

    double maxDistance = estimateNeighborDistance(aFoundViewPoint, foundWorldPoint, aDepthValues, aView);
    boolean canCalculateTangentPoints = !Double.isNaN(maxDistance);

    // Least-squares plane depth = a * sampleX + b * sampleY + c over the accepted samples. A
    // accumulates the normal matrix and b1 the right-hand side, so solving gives (a, b, c) in
    // result.
    Matrix3d A = null;
    Vector3d b1 = null;
    if (canCalculateTangentPoints) {
      ILcd3DEditablePoint tempViewPoint = new TLcdXYZPoint();
      ILcd3DEditablePoint tempWorldPoint = new TLcdXYZPoint();

      A = new Matrix3d();
      b1 = new Vector3d();

      for (int sampleY = -aDepthValues.getHalfRowSpan(); sampleY <= aDepthValues.getHalfRowSpan(); sampleY++) {
        for (int sampleX = -aDepthValues.getHalfColumnSpan(); sampleX <= aDepthValues.getHalfColumnSpan(); sampleX++) {
          int row = rowFound + sampleY;
          int column = columnFound + sampleX;

          //
          // IF the current sample is a valid point,
          // THEN compute its distance to the given depth point
          //
          float depth = aDepthValues.getDepth(row, column);
          if (depth > 0 && depth < 1.0f) {
            tempViewPoint.move3D(aFoundViewPoint.getX() + sampleX, aFoundViewPoint.getY() + sampleY, depth);
            v2w.viewPoint2WorldSFCT(tempViewPoint, tempWorldPoint);
            double worldDistance = TLcdCartesian.distance3D(foundWorldPoint, tempWorldPoint);
            //
            // IF the current sample is sufficiently close to the origin (given depth point),
            // THEN we accept the sample as valid and add it to the vectors and matrix
            //
            if (worldDistance < maxDistance * 1.1) {
              A.m00 += sampleX * sampleX;
              A.m01 += sampleX * sampleY;
              A.m02 += sampleX;
              A.m10 += sampleX * sampleY;
              A.m11 += sampleY * sampleY;
              A.m12 += sampleY;
              A.m20 += sampleX;
              A.m21 += sampleY;
              A.m22 += 1;

              b1.x += sampleX * depth;
              b1.y += sampleY * depth;
              b1.z += depth;
            }
          }
        }
      }

      double determinant = A.determinant();
      int sampleCount = (aDepthValues.getHalfColumnSpan() * 2 + 1) * (aDepthValues.getHalfRowSpan() * 2 + 1);
      // Requires a non-singular system, so the samples may not all lie on one line. It also
      // requires at least a third of the grid: 11 * 11 = 121 cells, and 121 / 3 = 40 by integer
      // division.
      canCalculateTangentPoints = Math.abs(determinant) > 0.0000000001 && A.m22 >= sampleCount / 3;
    }
    if (!canCalculateTangentPoints) {
      aLeftSFCT.move3D(Double.NaN, Double.NaN, Double.NaN);
      aRightSFCT.move3D(Double.NaN, Double.NaN, Double.NaN);
      aAboveSFCT.move3D(Double.NaN, Double.NaN, Double.NaN);
      aBelowSFCT.move3D(Double.NaN, Double.NaN, Double.NaN);
    } else {
      Vector3d result = new Vector3d();
      Matrix3d invertedA = new Matrix3d();
      invertedA.invert(A);
      invertedA.transform(b1, result);

      double centerZ = result.z;

      // The plane is shifted so that it passes through the found depth. Each tangent point is then
      // that depth plus or minus one pixel of slope, e.g. z 0.5 with a = 0.01 gives left 0.49 and
      // right 0.51.
      double diffCenterZ = centerZ - aFoundViewPoint.getZ();
      double leftZ = -1 * result.x + result.z - diffCenterZ;
      double rightZ = 1 * result.x + result.z - diffCenterZ;
      double aboveZ = -1 * result.y + result.z - diffCenterZ;
      double belowZ = 1 * result.y + result.z - diffCenterZ;

      aLeftSFCT.move3D(aFoundViewPoint.getX() - 1, aFoundViewPoint.getY(), leftZ);
      aRightSFCT.move3D(aFoundViewPoint.getX() + 1, aFoundViewPoint.getY(), rightZ);
      // "Above" is y - 1 and "below" is y + 1 in view coordinates.
      aAboveSFCT.move3D(aFoundViewPoint.getX(), aFoundViewPoint.getY() - 1, aboveZ);
      aBelowSFCT.move3D(aFoundViewPoint.getX(), aFoundViewPoint.getY() + 1, belowZ);
    }
  }
}
