package com.luciad.internal.shape.shape3D;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoidUtil;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdVariableGeoBuffer;
import com.luciad.shape.TLcdComplexPolygon;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.TLcdLonLatPolygon;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcd3DEditablePointList;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPolygon;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.TLcdConstant;
import com.luciad.util.TLcdOutOfBoundsException;

/**
 * <p>Utility class for dealing with variable geo buffers.</p>
 */
public class TLinVariableGeoBufferUtil {

  /**
   * Creates a 2D or 3D contour of an {@code ILcdVariableGeoBuffer} according to an underlying ellipsoid.
   *
   * @param aVariableGeoBuffer the variable geo buffer
   * @param aEllipsoid the geodetic datum to use for geodetic conversions
   *
   * @return contour of the variable geo buffer
   */
  public static ILcdComplexPolygon createVariableGeoBufferContourGeodetic( ILcdVariableGeoBuffer aVariableGeoBuffer, ILcdEllipsoid aEllipsoid ) {
    int numPoints = aVariableGeoBuffer.getBaseShape().getPointCount();
    double[] widths = new double[numPoints];
    for (int i = 0; i < widths.length; i++) {
      widths[i] = aVariableGeoBuffer.getWidth(i);
    }
    ILcd3DEditablePoint[] contour = createVariableGeoBufferContourGeodetic(aVariableGeoBuffer.getBaseShape(), widths, aEllipsoid);
    TLcdLonLatHeightPolygon polygon = new TLcdLonLatHeightPolygon(
        new TLcd3DEditablePointList(contour, false),
        aEllipsoid);
    return new TLcdComplexPolygon(new ILcdPolygon[]{polygon});
  }

  /**
   * Returns the contour of a variable geo buffer.
   *
   * @param aAxis the axis of the geo buffer
   * @param aWidths the widths of the geo buffer
   * @return the contour of the geo buffer
   */
  public static ILcd3DEditablePoint[] createVariableGeoBufferContourGeodetic( ILcdPointList aAxis, double[] aWidths, ILcdEllipsoid aEllipsoid ) {
    if ( aAxis == null ) {
      throw new IllegalArgumentException( "Axis should not be null" );
    }
    if ( aWidths == null || aWidths.length != aAxis.getPointCount() ) {
      throw new IllegalArgumentException( "There should be a width for every point of the axis" );
    }

    int numPointsAxis = aAxis.getPointCount();
    // The contour runs out along one side of the axis and back along the other, so axis point i
    // maps to contour points i and 2n-1-i.
    int numPointsContour = numPointsAxis * 2;

    if ( numPointsAxis == 0 ) {
      return new ILcd3DEditablePoint[0];
    } else if ( numPointsAxis == 1 ) {
      ILcd3DEditablePoint[] contour = new ILcd3DEditablePoint[2];
      contour[0] = new TLcdLonLatHeightPoint( aAxis.getPoint( 0 ) );
      contour[1] = new TLcdLonLatHeightPoint( aAxis.getPoint( 0 ) );
      return contour;
    } else {
      ILcd2DEditablePoint[] tempPoints1 = createTempPoints();
      ILcd2DEditablePoint[] tempPoints2 = createTempPoints();

      ILcd3DEditablePoint[] outlinePoints = new ILcd3DEditablePoint[numPointsContour];
      for ( int i = 0; i < numPointsContour; i++ ) {
        outlinePoints[i] = new TLcdLonLatHeightPoint();
      }

      double[] azimuthStartToEnd = new double[numPointsAxis - 1];
      double[] azimuthEndToStart = new double[numPointsAxis - 1];
      calculateSegmentAzimuths( aAxis, aEllipsoid, azimuthStartToEnd, azimuthEndToStart );

      //calculate start outline point
      calculateEndpointCorners( aAxis.getPoint( 0 ), aAxis.getPoint( 1 ), aWidths[0], aWidths[1], azimuthStartToEnd[0], azimuthEndToStart[0], aEllipsoid, tempPoints2 );
      // Contour starts on the right side of the axis (corner 1) and ends on the left side (corner
      // 0), so the polygon closes across the first axis point.
      outlinePoints[0].move2D( tempPoints2[1].getX(), tempPoints2[1].getY() );
      outlinePoints[numPointsContour - 1].move2D( tempPoints2[0].getX(), tempPoints2[0].getY() );

      //the other contour points need the information of the segments before and after that point
      //these corners on the segments were already calculated. reuse this information.
      for ( int i = 1; i < numPointsAxis - 1; i++ ) {

        //move the endpoints of the previous segment for reuse,
        //they contain the information of the corner points for the previous line.
        tempPoints1[0].move2D( tempPoints2[0].getX(), tempPoints2[0].getY() );
        tempPoints1[1].move2D( tempPoints2[1].getX(), tempPoints2[1].getY() );
        tempPoints1[2].move2D( tempPoints2[2].getX(), tempPoints2[2].getY() );
        tempPoints1[3].move2D( tempPoints2[3].getX(), tempPoints2[3].getY() );

        ILcdPoint point0 = aAxis.getPoint( i - 1 );
        ILcdPoint point1 = aAxis.getPoint( i );
        ILcdPoint point2 = aAxis.getPoint( i + 1 );

        //calculate the new points
        calculateEndpointCorners( point1, point2, aWidths[i], aWidths[i + 1], azimuthStartToEnd[i], azimuthEndToStart[i], aEllipsoid, tempPoints2 );
        boolean previousCoincidingPoints = coincides( point0, point1 );

        // Right-side corner: intersection of the right lines of segments i-1 and i, stored at
        // index i.
        calculateContourCorner( aEllipsoid, tempPoints1[1], tempPoints1[2], tempPoints2[1], tempPoints2[2], previousCoincidingPoints, outlinePoints[i] );
        // Left-side corner goes to the mirrored index 2n-1-i.
        calculateContourCorner( aEllipsoid, tempPoints1[0], tempPoints1[3], tempPoints2[0], tempPoints2[3], previousCoincidingPoints, outlinePoints[numPointsContour - i - 1] );
      }

      //calculate last outline point
      outlinePoints[numPointsAxis - 1].move2D( tempPoints2[2].getX(), tempPoints2[2].getY() );
      outlinePoints[numPointsAxis].move2D( tempPoints2[3].getX(), tempPoints2[3].getY() );

      return outlinePoints;
    }
  }

  private static void calculateContourCorner(ILcdEllipsoid aEllipsoid, ILcdPoint aP11, ILcdPoint aP12, ILcdPoint aP21, ILcdPoint aP22, boolean aPreviousCoincidingPoints, ILcd3DEditablePoint aOutlinePointSFCT) {
    try {
      // After a coinciding axis pair the previous segment has no usable direction, so the corner
      // falls back to the inner end of the previous corner line.
      if (aPreviousCoincidingPoints) {
        aOutlinePointSFCT.move2D(aP12.getX(), aP12.getY());
      } else {
        //detect whether the problem areas case applies in order to be able to apply the solution
        double parallel = calculatePlaneCosine(aEllipsoid, aP11, aP12, aP21, aP22);
        //calculate the intersection point
        TLcdEllipsoidUtil.intersection2DLSSFCT(aP11, aP12, aP21, aP22, aEllipsoid, aOutlinePointSFCT); //may throw a runtime exception if no intersection can be calculated
        //check whether aOutlinePointSFCT still lies inside the line segments
        //if not: take the nearest point as aOutlinePointSFCT
        boolean clamped = clampToSegment(aEllipsoid, aP11, aP12, aOutlinePointSFCT);
        // The intersection is clamped first towards aP11 along the first corner line, and only if
        // that did not move it, towards aP22 along the second one.
        if (!clamped) {
          clampToSegment(aEllipsoid, aP22, aP21, aOutlinePointSFCT);
        }

        // A cosine of 0.9 corresponds to an angle of about 26 degrees between the two planes.
        double limit = .9;
        if (parallel > limit) {
          // Blends linearly from the intersection (cosine 0.9, param 0) towards the geodesic
          // midpoint of aP12 and aP21 (cosine 1, param 1); e.g. cosine 0.95 gives an even mix.
          double param = (parallel - limit) / (1 - limit);
          double x = aOutlinePointSFCT.getX();
          double y = aOutlinePointSFCT.getY();
          double z = aOutlinePointSFCT.getZ();
          aEllipsoid.geodesicPointSFCT(aP12, aP21, .5, aOutlinePointSFCT);
          aOutlinePointSFCT.move3D(aOutlinePointSFCT.getX() * param + x * (1 - param), aOutlinePointSFCT.getY() * param + y * (1 - param), aOutlinePointSFCT.getZ() * param + z * (1 - param));
        }
      }
    } catch (RuntimeException e) {
      // When no intersection can be computed, the corner falls back to aP12, the same point as in
      // the coinciding case.
      aOutlinePointSFCT.move2D(aP12.getX(), aP12.getY());
    }
  }

  /**
   * Checks whether the point aP is on the segment [aP1, aP2] within a small relative tolerance of 1e-6.
   * If it is not and aP lies closer to aP1 than to aP2, aP will get aP1 as its new position.
   *
   * @return true if the position has been changed, false otherwise
   */
  private static boolean clampToSegment(ILcdEllipsoid aEllipsoid, ILcdPoint aP1, ILcdPoint aP2, ILcd3DEditablePoint aP) {
    double d1p = aEllipsoid.geodesicDistance(aP1, aP);
    double d2p = aEllipsoid.geodesicDistance(aP2, aP);
    double d12 = aEllipsoid.geodesicDistance(aP1, aP2);
    // The point is off the segment when the detour through it exceeds the direct distance by more
    // than 1e-6 relative; it only moves when it is nearer to aP1, so clamping at the aP2 end is
    // left to the second call.
    if ( (Math.abs(d1p + d2p - d12) > d12*1e-6) && (d1p < d2p)) {
      aP.move3D(aP1);
      return true;
    }
    return false;
  }

  /**
   * While investigating the sharing buffer endpoint problem, we discovered that due to numerical instabilities the two
   * outer buffer corners of two subsequent buffer segments were no longer in the same plane and that their intersection point was not the sharing endpoint.
   * In order to correct this, we will test and apply this solution if necessary.
   * We will calculate the angle between the two planes and apply the correction algorithm only in case of a small angle (arbitrarily chosen: ~26 degrees).
   */
  private static double calculatePlaneCosine(ILcdEllipsoid aEllipsoid, ILcdPoint aP11, ILcdPoint aP12, ILcdPoint aP21, ILcdPoint aP22) {
    ILcd3DEditablePoint xyzPoint = new TLcdXYZPoint();
    aEllipsoid.llh2geocSFCT(aP11, xyzPoint);
    double x11 = xyzPoint.getX();
    double y11 = xyzPoint.getY();
    double z11 = xyzPoint.getZ();

    aEllipsoid.llh2geocSFCT(aP12, xyzPoint);
    double x12 = xyzPoint.getX();
    double y12 = xyzPoint.getY();
    double z12 = xyzPoint.getZ();

    aEllipsoid.llh2geocSFCT(aP21, xyzPoint);
    double x21 = xyzPoint.getX();
    double y21 = xyzPoint.getY();
    double z21 = xyzPoint.getZ();

    aEllipsoid.llh2geocSFCT(aP22, xyzPoint);
    double x22 = xyzPoint.getX();
    double y22 = xyzPoint.getY();
    double z22 = xyzPoint.getZ();

    //calculate the normals of the two planes using the cross product
    //use the formula manually here to avoid too many temporary points
    double a1 = (y11 * z12) - (y12 * z11);
    double a2 = -((x11 * z12) - (x12 * z11));
    double a3 = -((y11 * x12) - (x11 * y12));
    double a4 = (y21 * z22) - (y22 * z21);
    double a5 = -((x21 * z22) - (x22 * z21));
    double a6 = -((y21 * x22) - (x21 * y22));

    //normalize
    double inverse1 = 1 / Math.sqrt(a1 * a1 + a2 * a2 + a3 * a3);
    double inverse2 = 1 / Math.sqrt(a4 * a4 + a5 * a5 + a6 * a6);

    a1 *= inverse1;
    a2 *= inverse1;
    a3 *= inverse1;
    a4 *= inverse2;
    a5 *= inverse2;
    a6 *= inverse2;

    //turn in the same direction (assumption that plane rotates < 90 degr clockwise or counterclockwise)
    if (a1 * a4 < 0 || a2 * a5 < 0 || a3 * a6 < 0) {
      a4 = -a4;
      a5 = -a5;
      a6 = -a6;
    }

    //the product of two unit vectors is equal to their dot product, which is the cosine of the angle between the two lines
    double cosAnglePlanes = a1 * a4 + a2 * a5 + a3 * a6;

    return Math.abs(cosAnglePlanes);
  }

  /**
   * Calculates the segment azimuths (both from start to end and from end to start) of a segmented line.
   * @param aAxis a segmented line
   * @param aEllipsoid an ellipsoid grid
   * @param aAzimuthStartToEndSFCT Array in which the calculated angles from start to end have to be stored, the size of this array should match the axis.
   * @param aAzimuthEndToStartSFCT Array in which the calculated angles from end to start have to be stored, the size of this array should match the axis.
   */
  public static void calculateSegmentAzimuths(ILcdPointList aAxis, ILcdEllipsoid aEllipsoid, double[] aAzimuthStartToEndSFCT, double[] aAzimuthEndToStartSFCT) {
    //calculate azimuths of all the segments
    double previousAzimuthStartToEnd = Double.NaN;
    double previousAzimuthEndToStart = Double.NaN;
    for (int i = 0; i < aAxis.getPointCount() - 1; i++) {
      ILcdPoint axisPoint0 = aAxis.getPoint(i);
      ILcdPoint axisPoint1 = aAxis.getPoint(i + 1);

      // A zero-length segment has no azimuth, so it copies the last valid one; leading zero-length
      // segments are filled once the first valid segment is found.
      if (coincides(axisPoint0, axisPoint1)) {
        // If every segment coincides, the arrays keep their initial content, which is zero for
        // freshly allocated arrays.
        if (!Double.isNaN(previousAzimuthStartToEnd)) {
          aAzimuthStartToEndSFCT[i] = previousAzimuthStartToEnd;
          aAzimuthEndToStartSFCT[i] = previousAzimuthEndToStart;
        }
      } else {
        // forwardAzimuth2D returns radians; the factor converts to degrees, as geodesicPointSFCT
        // is called with azimuth plus or minus 90.
        aAzimuthStartToEndSFCT[i] = aEllipsoid.forwardAzimuth2D(axisPoint0, axisPoint1) * TLcdConstant.RAD2DEG;
        aAzimuthEndToStartSFCT[i] = aEllipsoid.forwardAzimuth2D(axisPoint1, axisPoint0) * TLcdConstant.RAD2DEG;
        //leading coinciding segments take the azimuths of the first non-degenerate segment.
        if (Double.isNaN(previousAzimuthStartToEnd)) {
          for (int j = 0; j < i; j++) {
            aAzimuthStartToEndSFCT[j] = aAzimuthStartToEndSFCT[i];
            aAzimuthEndToStartSFCT[j] = aAzimuthEndToStartSFCT[i];
          }
        }
        //only update the azimuths if they cannot be derived from the previous segments.
        previousAzimuthStartToEnd = aAzimuthStartToEndSFCT[i];
        previousAzimuthEndToStart = aAzimuthEndToStartSFCT[i];
      }
    }
  }

  private static ILcd2DEditablePoint[] createTempPoints() {
    ILcd2DEditablePoint[] tempPoints = new ILcd2DEditablePoint[4];
    tempPoints[0] = new TLcdLonLatPoint();
    tempPoints[1] = new TLcdLonLatPoint();
    tempPoints[2] = new TLcdLonLatPoint();
    tempPoints[3] = new TLcdLonLatPoint();
    return tempPoints;
  }

  private static void calculateEndpointCorners(ILcdPoint aStartPoint, ILcdPoint aEndPoint, double aStartWidth, double aEndWidth, double aStartToEndAzimuth, double aEndToStartAzimuth, ILcdEllipsoid aEllipsoid, ILcd2DEditablePoint[] aEndpointCorners) {
    //startPoint
    aEllipsoid.geodesicPointSFCT(aStartPoint, aStartWidth, aStartToEndAzimuth + 90, aEndpointCorners[0]); // left point
    aEllipsoid.geodesicPointSFCT(aStartPoint, aStartWidth, aStartToEndAzimuth - 90, aEndpointCorners[1]); // right point
    //endPoint
    aEllipsoid.geodesicPointSFCT(aEndPoint, aEndWidth, aEndToStartAzimuth + 90, aEndpointCorners[2]); // left point
    aEllipsoid.geodesicPointSFCT(aEndPoint, aEndWidth, aEndToStartAzimuth - 90, aEndpointCorners[3]); // right point
  }

  public static double interpolateValue( ILcdVariableGeoBuffer aBuffer, ILcdEllipsoid aEllipsoid, int aIndex, double[] aArray, double aDefault ) {
    // With a single value there is no neighbour to interpolate from, so the default is returned.
    if(aArray.length == 1 ) {
      return aDefault;
    } else {
      // Endpoints have one neighbour only, and take that neighbour's value unchanged.
      if(aIndex == 0) {
        return aArray[1];
      } else if(aIndex == aArray.length - 1) {
        return aArray[aArray.length - 2];
      } else {
        // Middle points interpolate their two neighbours, weighted by the geodesic distance of the
        // point along them.
        double ratio = calculateSegmentParameterForPointOnAxis(aBuffer, aEllipsoid, aBuffer.getBaseShape().getPoint(aIndex), aIndex - 1, aIndex + 1);
        return interpolate( ratio, aArray[aIndex - 1], aArray[aIndex + 1] );
      }
    }
  }

  /**
   * Returns whether the buffer geometrically contains the given point.
   * @param aBuffer The geobuffer
   * @param aEllipsoid The geodetic datum to use for geodetic conversions, as reflected in the geobuffer construction
   * @param aPoint The point to test
   * @param aCheckHeight Whether to test with the height above/below
   * @return true if the buffer contains the point, false otherwise.
   */
  public static boolean containsGeodetic( ILcdVariableGeoBuffer aBuffer, ILcdEllipsoid aEllipsoid, ILcdPoint aPoint, boolean aCheckHeight ) {
    // Cheap bounds test first, before building the contour.
    if (aCheckHeight) {
      if (!aBuffer.getBounds().contains3D(aPoint)) {
        return false;
      }
    } else {
      if (!aBuffer.getBounds().contains2D(aPoint)) {
        return false;
      }
    }

    // Check for each axis point if the point to check is the same as the axis point
    ILcdPointList axis = aBuffer.getBaseShape();
    int axisPointCount = axis.getPointCount();
    for (int i = 0; i < axisPointCount; i++) {
      ILcdPoint axisPoint = axis.getPoint(i);
      // Exact hits on an axis point are decided directly, since the neighbouring segment quads
      // might not cover them.
      if (axisPoint.contains2D(aPoint)) {
        if ( aCheckHeight ) {
          double expectedHeightBelow = axisPoint.getZ() - aBuffer.getHeightBelow(i);
          double expectedHeightAbove = axisPoint.getZ() + aBuffer.getHeightAbove(i);
          return aPoint.getZ() >= expectedHeightBelow && aPoint.getZ() <= expectedHeightAbove;
        } else {
          return true;
        }
      }
    }

    // Now compute the buffer contour
    int contourPointCount = axisPointCount * 2;
    double[] widths = new double[axisPointCount];
    for (int i = 0; i < widths.length; i++) {
      widths[i] = aBuffer.getWidth(i);
    }
    ILcd3DEditablePoint[] contour = createVariableGeoBufferContourGeodetic(axis, widths, aEllipsoid);
    ILcd2DEditablePointList tempPointList = new TLcd2DEditablePointList(new ILcd2DEditablePoint[]{
        new TLcdLonLatPoint(), new TLcdLonLatPoint(), new TLcdLonLatPoint(), new TLcdLonLatPoint()
    }, false);

    for (int i = 0; i < axisPointCount - 1; i++) {
      ILcdPoint axis0 = axis.getPoint(i);
      ILcdPoint axis1 = axis.getPoint(i + 1);

      // Zero-length segments have a degenerate quad and are skipped.
      if (coincides(axis0, axis1)) {
        continue;
      }

      // Check for each sequence of line segments of the contour line if the point to test is contained in
      // the polygons of the contour
      ILcd3DEditablePoint point0 = contour[i];
      ILcd3DEditablePoint point1 = contour[i + 1];
      // Quad for segment i uses contour i and i+1 on one side and their mirrored indices 2n-2-i
      // and 2n-1-i on the other.
      ILcd3DEditablePoint point2 = contour[contourPointCount - i - 2];
      ILcd3DEditablePoint point3 = contour[contourPointCount - i - 1];

      tempPointList.move2DPoint(0, point0.getX(), point0.getY());
      tempPointList.move2DPoint(1, point1.getX(), point1.getY());
      tempPointList.move2DPoint(2, point2.getX(), point2.getY());
      tempPointList.move2DPoint(3, point3.getX(), point3.getY());

      TLcdLonLatPolygon polygon = new TLcdLonLatPolygon(tempPointList, aEllipsoid);
      boolean contains = polygon.contains2D(aPoint);
      if (contains) {
        if (!aCheckHeight) {
          return true;
        } else if (containsHeight(aPoint, contour, aBuffer, i, aEllipsoid)){
          return true;
        }
      }
    }

    return false;
  }

  private static boolean coincides( ILcdPoint aPoint1, ILcdPoint aPoint2 ) {
    return aPoint1.getX() == aPoint2.getX() && aPoint1.getY() == aPoint2.getY();
  }

  /**
   * Returns the parameter of the closest segment between both sides of the polygon at the same axis point for the given point.
   *
   * @param aBuffer a variable geo buffer
   * @param aPoint the point for which the closest parameter of the segment between both sides of the polygon is to be calculated
   * @param aSegmentIndex the index of the closest axis point to the given point
   * @return the parameter of the closest segment between both sides of the polygon at the same axis point for the given point
   */
  public static double calculateSegmentParameter( ILcdVariableGeoBuffer aBuffer, ILcdPoint aPoint, int aSegmentIndex, ILcdEllipsoid aEllipsoid, ILcd3DEditablePoint aClosestContourPointSFCT ) {
    int numPoints = aBuffer.getBaseShape().getPointCount();
    double[] widths = new double[numPoints];
    for (int i = 0; i < widths.length; i++) {
      widths[i] = aBuffer.getWidth(i);
    }
    ILcd3DEditablePoint[] contour = createVariableGeoBufferContourGeodetic(aBuffer.getBaseShape(), widths, aEllipsoid);
    return calculateClosestParameter(aBuffer, aPoint, aSegmentIndex, contour, aEllipsoid, aClosestContourPointSFCT);
  }

  private static double calculateClosestParameter(ILcdVariableGeoBuffer aBuffer, ILcdPoint aPoint, int aSegmentIndex, ILcdPoint[] aContour, ILcdEllipsoid aEllipsoid, ILcd3DEditablePoint aClosestContourPointSFCT) {
    ILcdPointList axis = aBuffer.getBaseShape();

    ILcdPoint point0 = aContour[aSegmentIndex];
    ILcdPoint point1 = aContour[aSegmentIndex + 1];
    ILcdPoint point2 = aContour[aContour.length - aSegmentIndex - 2];
    ILcdPoint point3 = aContour[aContour.length - aSegmentIndex - 1];

    // Check which side of the contour segment is closest to the pick
    // Only in this side the closest parameter is to be found
    double distanceToContour01 = aEllipsoid.distanceToGeodesic(point0, point1, aPoint, 90);
    double distanceToContour32 = aEllipsoid.distanceToGeodesic(point3, point2, aPoint, 90);
    ILcdPoint startAxis0 = axis.getPoint(aSegmentIndex);
    ILcdPoint startAxis1 = axis.getPoint(aSegmentIndex + 1);

    // We use 3D interpolation here so the returned segment parameter can be used both for the 2D segment interpolation as for
    // the interpolation between the z-values (which are the same as the axis points)
    // Using 3D interpolation also ensures both computations use the same parameter.
    ILcd3DEditablePoint axis0 = startAxis0.cloneAs3DEditablePoint();
    ILcd3DEditablePoint axis1 = startAxis1.cloneAs3DEditablePoint();

    // Only the nearer contour side is searched; the parameter is measured along the axis/contour
    // pair of that side.
    boolean left = distanceToContour01 < distanceToContour32;

    ILcdPoint startContour0;
    ILcdPoint startContour1;

    if(left) {
      startContour0 = point0;
      startContour1 = point1;
    } else {
      startContour0 = point3;
      startContour1 = point2;
    }

    ILcd3DEditablePoint contour0 = startContour0.cloneAs3DEditablePoint();
    ILcd3DEditablePoint contour1 = startContour1.cloneAs3DEditablePoint();

    // calculate closest points on axis and correspond contour points
    double parameter0 = 0;
    double parameter1 = 1;
    double middleParameter = .5;
    double diff = Double.MAX_VALUE;
    int maxIterationCount = 30;
    // Bracketing search: each pass shrinks [parameter0, parameter1] around the estimated minimum
    // and stops after 30 passes or once the two axis probes lie within 1e-6 degrees (summed
    // lon+lat difference) of each other.
    for (int iterationCount = 0; iterationCount < maxIterationCount && diff > 1e-6; iterationCount++, diff = Math.abs(axis0.getX() - axis1.getX()) + Math.abs(axis0.getY() - axis1.getY())) {
      double distance0 = aEllipsoid.distanceToGeodesic(axis0, contour0, aPoint, 90);
      double distance1 = aEllipsoid.distanceToGeodesic(axis1, contour1, aPoint, 90);

      double newMiddleParameter = interpolateParameter(parameter0, parameter1, distance0, distance1);

      // Assuming a parabolic shape of this metric, the distance should be as large as twice the initial deviation if
      // the distance is significantly different at the lower and upper parameter.
      // If the distance is rather constant between the lower and upper parameter, the connecting line is probably about horizontal,
      // and it's hard to come up with a good range containing a minimum, so take the full interval.
      double distance01 = distance0 + distance1;
      // confidence ranges from 1 (equal distances) to 2 (one distance zero); e.g. distances 3 and
      // 1 give 2*3/4 = 1.5, widening the next interval to 1.5 times the last shift of the middle
      // parameter.
      double confidence =  distance01 == 0.0 ? 1.0 : (2 * Math.max(distance0, distance1) / distance01);
      double offset = Math.abs(newMiddleParameter - middleParameter) * confidence;
      middleParameter = newMiddleParameter;

      // Clamping keeps both probes on the original segment, so the returned parameter always stays
      // in [0, 1].
      parameter0 = Math.max(0, middleParameter - offset);
      parameter1 = Math.min(1, middleParameter + offset);

      aEllipsoid.geodesicPointSFCT( startAxis0, startAxis1, parameter0, axis0);
      aEllipsoid.geodesicPointSFCT( startAxis0, startAxis1, parameter1, axis1);

      aEllipsoid.geodesicPointSFCT( startContour0, startContour1, parameter0, contour0);
      aEllipsoid.geodesicPointSFCT( startContour0, startContour1, parameter1, contour1);
    }

    // The closest point is optional; null skips the extra geodesic computation.
    if(aClosestContourPointSFCT != null) {
      aEllipsoid.geodesicPointSFCT(startContour0, startContour1, middleParameter, aClosestContourPointSFCT);
    }
    return middleParameter;
  }

  /**
   * Interpolates between the 2 first parameters. The distances can be regarded as the metric of a function with the parameter values
   * as arguments. The function returns the parameter value assuming the same parabolic shape of the metric.
   */
  private static double interpolateParameter( double aParameter0, double aParameter1, double aDistance0, double aDistance1) {
    double distance01 = aDistance0 + aDistance1;
    // Both distances zero means the point lies on both probes; returning the lower bound avoids
    // dividing by zero.
    if(distance01 == 0.0) return aParameter0;
    // t is the share of the first distance; e.g. distances 1 and 3 on [0, 1] give 0.25, the point
    // nearer the closer end.
    double t = aDistance0 / distance01;
    return aParameter0 * (1.0 - t) + aParameter1 * t;
  }

  private static boolean containsHeight( ILcdPoint aPoint, ILcdPoint[] aContour, ILcdVariableGeoBuffer aBuffer, int aSegmentIndex,
                                         ILcdEllipsoid aEllipsoid ) {
    double ratio = calculateClosestParameter(aBuffer, aPoint, aSegmentIndex, aContour, aEllipsoid, null);

    ILcdPointList axis = aBuffer.getBaseShape();
    ILcdPoint axis0 = axis.getPoint(aSegmentIndex);
    ILcdPoint axis1 = axis.getPoint(aSegmentIndex + 1);

    double z = interpolate( ratio, axis0.getZ(), axis1.getZ());
    double expectedHeightBelow = z - calculateExpectedHeightBelow(aBuffer, ratio, aSegmentIndex, aSegmentIndex + 1);
    double expectedHeightAbove = z + calculateExpectedHeightAbove(aBuffer, ratio, aSegmentIndex, aSegmentIndex + 1);
    return aPoint.getZ() >= expectedHeightBelow && aPoint.getZ() <= expectedHeightAbove;
  }

  /**
   * Calculates the expected height below the axis
   * @param aAxisPointIndex2 the index of one of the nearest axis points
   */
  public static double calculateExpectedHeightBelow( ILcdVariableGeoBuffer aBuffer, double aRatio, int aAxisPointIndex1, int aAxisPointIndex2 ) {
    double value1 = aBuffer.getHeightBelow(aAxisPointIndex1);
    double value2 = aBuffer.getHeightBelow(aAxisPointIndex2);
    return interpolate(aRatio, value1, value2);
  }

  public static double calculateExpectedHeightAbove( ILcdVariableGeoBuffer aBuffer, double aRatio, int aAxisPointIndex1, int aAxisPointIndex2 ) {
    double value1 = aBuffer.getHeightAbove(aAxisPointIndex1);
    double value2 = aBuffer.getHeightAbove(aAxisPointIndex2);
    return interpolate(aRatio, value1, value2);
  }

  public static double calculateSegmentParameterForPointOnAxis( ILcdVariableGeoBuffer aBuffer, ILcdEllipsoid aEllipsoid, ILcdPoint aPointOnAxis, int aAxisPointIndex1, int aAxisPointIndex2 ) {
    ILcdPointList axis = aBuffer.getBaseShape();
    ILcdPoint point1 = axis.getPoint(aAxisPointIndex1);
    ILcdPoint point2 = axis.getPoint(aAxisPointIndex2);
    double firstDistance = aEllipsoid.geodesicDistance(point1, aPointOnAxis);
    double secondDistance = aEllipsoid.geodesicDistance(aPointOnAxis, point2);
    // Coinciding endpoints with the point on them give a zero denominator, so the midpoint ratio
    // 0.5 is used.
    return firstDistance + secondDistance < 1e-8 ? .5 :
             firstDistance / (firstDistance + secondDistance);
  }

  public static double calculateExpectedWidth( ILcdVariableGeoBuffer aBuffer, double aRatio, int aAxisPointIndex1, int aAxisPointIndex2 ) {
    double value1 = aBuffer.getWidth(aAxisPointIndex1);
    double value2 = aBuffer.getWidth(aAxisPointIndex2);
    return interpolate(aRatio, value1, value2);
  }

  private static double interpolate( double aRatio, double aValue1, double aValue2 ) {
    // Ratio 0 gives aValue1, ratio 1 gives aValue2; ratios outside [0, 1] extrapolate.
    return (1 - aRatio) * aValue1 + (aRatio) * aValue2;
  }

  /**
   * This class makes it easier to traverse a variable geo buffer, in order to add it to a mesh shape.
   * It relies on the traversed shape being defined in lonlat/height.
   */
  public static abstract class LonLatHeightVariableGeoBufferTraverser implements VariableGeoBufferTraverser {
    private final ILcdVariableGeoBuffer buffer;
    private final ILcdComplexPolygon contour;

    /**
     * The corner points are reused across calls, so addPolygon must copy any point it keeps.
     */
    private final ILcd3DEditablePoint leftLowPoint = new TLcdXYZPoint();
    private final ILcd3DEditablePoint leftHighPoint = new TLcdXYZPoint();
    private final ILcd3DEditablePoint rightLowPoint = new TLcdXYZPoint();
    private final ILcd3DEditablePoint rightHighPoint = new TLcdXYZPoint();
    private final ILcd3DEditablePoint previousLeftLowPoint = new TLcdXYZPoint();
    private final ILcd3DEditablePoint previousLeftHighPoint = new TLcdXYZPoint();
    private final ILcd3DEditablePoint previousRightLowPoint = new TLcdXYZPoint();
    private final ILcd3DEditablePoint previousRightHighPoint = new TLcdXYZPoint();

    public LonLatHeightVariableGeoBufferTraverser( ILcdVariableGeoBuffer aBuffer, ILcdEllipsoid aEllipsoid ) {
      this.buffer = aBuffer;
      this.contour = createVariableGeoBufferContourGeodetic( aBuffer, aEllipsoid );
    }

    @Override
    public void traverse() throws TLcdOutOfBoundsException {
      for (int polygonIndex = 0; polygonIndex < contour.getPolygonCount(); polygonIndex++) {
        ILcdPolygon contourPolygon = contour.getPolygon(polygonIndex);
        // Fewer than two contour points give no side, so no quads are emitted.
        if ( contourPolygon.getPointCount() >= 2 ) {
          // First, we add a quad for the start side
          int firstPoint = 0;
          // Half the contour count is the number of axis points; index j and its mirror give the
          // left and right corners of axis point j.
          int lastPoint = contourPolygon.getPointCount() / 2;

          computeSegmentCorners(buffer, contourPolygon, firstPoint, leftLowPoint, rightLowPoint, leftHighPoint, rightHighPoint);

          addPolygon(leftLowPoint, rightLowPoint, rightHighPoint, leftHighPoint);

          for (int j = firstPoint + 1; j < lastPoint; j++) {
            previousLeftLowPoint.move3D(leftLowPoint);
            previousRightLowPoint.move3D(rightLowPoint);
            previousLeftHighPoint.move3D(leftHighPoint);
            previousRightHighPoint.move3D(rightHighPoint);

            computeSegmentCorners(buffer, contourPolygon, j, leftLowPoint, rightLowPoint, leftHighPoint, rightHighPoint);

            // Now make 4 quads to form a (curved) volume
            // Upper face
            addPolygon(previousLeftHighPoint, previousRightHighPoint, rightHighPoint, leftHighPoint);
            // Lower face
            addPolygon(rightLowPoint, leftLowPoint, previousLeftLowPoint, previousRightLowPoint);
            // Right face
            addPolygon(previousRightHighPoint, previousRightLowPoint,  rightLowPoint, rightHighPoint);
            // Left face
            addPolygon(previousLeftLowPoint, previousLeftHighPoint, leftHighPoint, leftLowPoint);
          }
          // Recomputed for the last axis point because, with a single axis point, the loop never
          // ran and the corners still belong to index 0.
          computeSegmentCorners(buffer, contourPolygon, lastPoint - 1, leftLowPoint, rightLowPoint, leftHighPoint, rightHighPoint);
          // Close the volume on the back, with the final 'back' quad
          addPolygon(leftLowPoint, leftHighPoint, rightHighPoint, rightLowPoint);
        }
      }
    }

    private static void computeSegmentCorners( ILcdVariableGeoBuffer aBuffer, ILcdPolygon aContour, int aIndex, ILcd3DEditablePoint aModelLeftLow, ILcd3DEditablePoint aModelRightLow, ILcd3DEditablePoint aModelLeftHigh, ILcd3DEditablePoint aModelRightHigh ) {
      // Contour index equals axis index here, so heights come from the same axis point as the
      // corners.
      double z = aBuffer.getBaseShape().getPoint(aIndex).getZ();
      double belowHeight = aBuffer.getHeightBelow(aIndex);
      double aboveHeight = aBuffer.getHeightAbove(aIndex);

      ILcdPoint contourPoint = aContour.getPoint(aIndex);
      aModelLeftLow.move3D(contourPoint.getX(), contourPoint.getY(), z - belowHeight);
      aModelLeftHigh.move3D(aModelLeftLow.getX(), aModelLeftLow.getY(), z + aboveHeight);

      contourPoint = aContour.getPoint(aContour.getPointCount() - 1 - aIndex);
      aModelRightLow.move3D(contourPoint.getX(), contourPoint.getY(), z - belowHeight);
      aModelRightHigh.move3D(aModelRightLow.getX(), aModelRightLow.getY(), z + aboveHeight);
    }

    /**
     * Will be called for each polygon that needs to be added to the mesh.
     */
    @Override
    public abstract void addPolygon(ILcdPoint aPoint0, ILcdPoint aPoint1, ILcdPoint aPoint2, ILcdPoint aPoint3) throws TLcdOutOfBoundsException;
  }

  public interface VariableGeoBufferTraverser {
    void traverse() throws TLcdOutOfBoundsException;
    void addPolygon(ILcdPoint aPoint0, ILcdPoint aPoint1, ILcdPoint aPoint2, ILcdPoint aPoint3) throws TLcdOutOfBoundsException;
  }
}
