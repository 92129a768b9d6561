package com.luciad.internal.lucy.util;

import com.luciad.format.magneticnorth.ILcdMagneticNorthMap;
import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.transformation.TLcdGridReferenceUtil;
import com.luciad.util.TLcdLineType;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

/**
 * Distance, azimuth, end point and buffer calculations for geodetic or grid references. Grid
 * coordinates go through lon/lat on the grid's ellipsoid. The shared scratch points and grid
 * utility make the unsynchronized methods unsafe for concurrent use.
 */
public class GeodeticLineCalculator {

  private static ILcdLogger logger = TLcdLoggerFactory.getLogger(GeodeticLineCalculator.class.getName());

  private TLcdGeoReference2GeoReference referenceConverter;

  //Following fields are auxiliary fields used only in methods of the class. The implementation uses
  //them as a common scratch area to avoid allocation penalty
  private TLcdLonLatHeightPoint convertedPoint;
  private TLcdLonLatPoint lonLatFrom = new TLcdLonLatPoint();
  private TLcdLonLatPoint lonLatTo = new TLcdLonLatPoint();
  private TLcdGridReferenceUtil gridReferenceUtil;


  public GeodeticLineCalculator() {
    referenceConverter = new TLcdGeoReference2GeoReference();
    convertedPoint = new TLcdLonLatHeightPoint();
    gridReferenceUtil = new TLcdGridReferenceUtil();
    referenceConverter.setDestinationReference( (ILcdGeoReference) new TLcdGeodeticReference( new TLcdGeodeticDatum()));
  }

  /**
   * Compute the distance between two points along a line.
   * @param aFrom the source point.
   * @param aTo the destination point.
   * @param aReference the model reference of the coordinate system (either ILcdGeodeticReference or ILcdGridReference).
   * @param aLineType the line type to be used.
   * @return the distance in meters.
   */
  public double distance( ILcdPoint aFrom, ILcdPoint aTo, ILcdModelReference aReference, TLcdLineType aLineType) {
    if (aReference instanceof ILcdGeodeticReference) {
      ILcdGeodeticReference geodetic_reference = (ILcdGeodeticReference) aReference;
      ILcdEllipsoid ellipsoid = geodetic_reference.getGeodeticDatum().getEllipsoid();
      if (aLineType == TLcdLineType.RHUMBLINE) {
        return ellipsoid.rhumblineDistance( aFrom, aTo);
      }
      else {
        return ellipsoid.geodesicDistance( aFrom, aTo);
      }
    }
    else if (aReference instanceof ILcdGridReference) {
      ILcdGridReference grid_reference = (ILcdGridReference) aReference;
      // Rebinds the shared utility on every call, because callers may pass a different grid
      // reference each time.
      gridReferenceUtil.setGridReference(grid_reference);
      try {
        gridReferenceUtil.grid2lonlatSFCT(aFrom.getX(), aFrom.getY(), lonLatFrom);
        gridReferenceUtil.grid2lonlatSFCT(aTo.getX(), aTo.getY(), lonLatTo);
      }
      catch (TLcdOutOfBoundsException e) {
        // Returns NaN, rather than throwing, when either point lies outside the grid projection's
        // domain.
        return Double.NaN;
      }
      ILcdEllipsoid ellipsoid = grid_reference.getGeodeticDatum().getEllipsoid();
      if (aLineType == TLcdLineType.RHUMBLINE) {
        return ellipsoid.rhumblineDistance( lonLatFrom, lonLatTo);
      }
      else {
        return ellipsoid.geodesicDistance( lonLatFrom, lonLatTo);
      }
    }
    else {
      throw new IllegalArgumentException("Don't know how to handle model reference [" + aReference + "]");
    }
  }

  /**
   * Compute the azimuth of the line between two points at the starting point.
   * @param aFrom the source point.
   * @param aTo the destination point.
   * @param aReference the model reference of the coordinate system (either ILcdGeodeticReference or ILcdGridReference,
   * or a combination of those).
   * @param aLineType the line type to be used.
   * @return the azimuth in radians.
   */
  public double azimuth( ILcdPoint aFrom, ILcdPoint aTo, ILcdModelReference aReference, TLcdLineType aLineType ) {
    if (aReference instanceof ILcdGeodeticReference) {
      ILcdGeodeticReference geodetic_reference = (ILcdGeodeticReference) aReference;
      ILcdEllipsoid ellipsoid = geodetic_reference.getGeodeticDatum().getEllipsoid();
      if (aLineType == TLcdLineType.RHUMBLINE) {
        // The rhumb line azimuth is converted from degrees, while the forward azimuth is returned
        // as is, so both branches return the same unit.
        return Math.toRadians(ellipsoid.rhumblineAzimuth2D(aFrom, aTo));
      }
      else {
        return ellipsoid.forwardAzimuth2D(aFrom, aTo);
      }
    }
    else if (aReference instanceof ILcdGridReference) {
      ILcdGridReference grid_reference = (ILcdGridReference) aReference;
      gridReferenceUtil.setGridReference(grid_reference);
      try {
        gridReferenceUtil.grid2lonlatSFCT(aFrom.getX(), aFrom.getY(), lonLatFrom);
        gridReferenceUtil.grid2lonlatSFCT(aTo.getX(), aTo.getY(), lonLatTo);
      }
      catch (TLcdOutOfBoundsException e) {
        return Double.NaN;
      }
      ILcdEllipsoid ellipsoid = grid_reference.getGeodeticDatum().getEllipsoid();
      if (aLineType == TLcdLineType.RHUMBLINE) {
        return Math.toRadians(ellipsoid.rhumblineAzimuth2D(lonLatFrom, lonLatTo));
      }
      else {
        return ellipsoid.forwardAzimuth2D(lonLatFrom, lonLatTo);
      }
    }
    else {
      throw new IllegalArgumentException("Don't know how to handle model reference [" + aReference + "]");
    }
  }

  /**
   * Converts a point from a reference system to the destination reference defined in the constructor,
   * and computes the magnetic declination in this destination reference for that point.
   * @param aPoint The point to convert and compute the declination for
   * @param aPointReference The reference of the source point
   * @param aMagneticNorthMap The magnetic map used to compute the angle
   * @return the magnetic declination
   */
  public synchronized double magneticDeclination( ILcdPoint aPoint, ILcdModelReference aPointReference, ILcdMagneticNorthMap aMagneticNorthMap ) {
    // Synchronized because it reconfigures the shared converter and writes the shared converted
    // point. The result is measured against a default geodetic datum.
    referenceConverter.setSourceReference(aPointReference);
    try {
      referenceConverter.sourcePoint2destinationSFCT(aPoint, convertedPoint);
      return aMagneticNorthMap.retrieveDeclinationAt(convertedPoint);
    }
    catch (TLcdOutOfBoundsException e) {
      return Double.NaN;
    }
  }


  /**
   * Tolerance comparison for azimuths in radians, with an absolute tolerance of 1e-10.
   */
  private boolean equals(double aValue1, double aValue2) {
    return Math.abs(aValue1 - aValue2) < 1.0E-10;
  }

  /**
   * Compute the end point given a start point, a model reference, a line type, a distance and an azimuth.
   * @param aFrom the start point.
   * @param aReference the model reference of the coordinate system (either ILcdGeodeticReference or
   * ILcdGridReference, or a combination of those).
   * @param aLineType the line type to be used when going from one point to another.
   * @param aDistance the distance between the two points in meters.
   * @param aAzimuth the azimuth in radians.
   * @param rResult the resulting point on the line defined by the given distance in the given direction
   *                from the starting point, along the line type. The provided model reference must be
   *                the one of this point.
   */
  public void endPoint(ILcdPoint aFrom, ILcdModelReference aReference, TLcdLineType aLineType, double aDistance, double aAzimuth, ILcd2DEditablePoint rResult) {
    if (aReference instanceof ILcdGeodeticReference) {
      ILcdGeodeticReference geodetic_reference = (ILcdGeodeticReference) aReference;
      ILcdEllipsoid ellipsoid = geodetic_reference.getGeodeticDatum().getEllipsoid();
      if (aLineType == TLcdLineType.GREATCIRCLE) {
        ellipsoid.geodesicPointSFCT(aFrom, aDistance, Math.toDegrees(aAzimuth), rResult);
      }
      else {
        // A rhumb line heading due north or south reaches the pole, so the distance is clamped to
        // the pole distance to avoid overshooting it.
        if (equals(aAzimuth, 0d)) {
          double northPoleDist = ellipsoid.rhumblineDistance( aFrom, new TLcdLonLatPoint( aFrom.getX(), 90 ) );
          aDistance = Math.min( northPoleDist, aDistance );
        }

        if (equals(aAzimuth, Math.PI)) {
          double southPoleDist = ellipsoid.rhumblineDistance( aFrom, new TLcdLonLatPoint( aFrom.getX(), -90 ) );
          aDistance = Math.min( southPoleDist, aDistance );
        }

        ellipsoid.rhumblinePointSFCT(aFrom, aDistance, Math.toDegrees(aAzimuth), rResult);
      }
    }
    else if (aReference instanceof ILcdGridReference) {
      ILcdGridReference grid_reference = (ILcdGridReference) aReference;
      gridReferenceUtil.setGridReference(grid_reference);
      try {
        gridReferenceUtil.grid2lonlatSFCT(aFrom.getX(), aFrom.getY(), lonLatFrom);
      }
      catch (TLcdOutOfBoundsException e) {
        // Unlike distance and azimuth, an out-of-domain start point here fails with an unchecked
        // exception instead of returning NaN.
        throw new RuntimeException(e);
      }
      ILcdEllipsoid ellipsoid = grid_reference.getGeodeticDatum().getEllipsoid();
      if (aLineType == TLcdLineType.GREATCIRCLE) {
        ellipsoid.geodesicPointSFCT(lonLatFrom, aDistance, Math.toDegrees(aAzimuth), rResult);
      }
      else {
        ellipsoid.rhumblinePointSFCT(lonLatFrom, aDistance, Math.toDegrees(aAzimuth), rResult);
      }
      try {
        // Converts the lon/lat result in place back into grid coordinates, so rResult ends up in
        // the caller's reference.
        gridReferenceUtil.lonlat2gridSFCT(rResult.getX(), rResult.getY(), rResult);
      }
      catch (TLcdOutOfBoundsException e) {
        throw new RuntimeException(e);
      }
    }
    else {
      throw new IllegalArgumentException("Don't know how to handle model reference [" + aReference + "]");
    }
  }

  /**
   * Buffer the given contour along the curve.
   * @param aPath The path as an ILcdPointList
   * @param aReference The model reference of the path
   * @param aDistance The width of the buffer
   * @param rResult The array of 2D points of interest used to contain the results, and of which every
   * entry must be non-null.
   */
  public void buffer( ILcdPointList aPath, ILcdModelReference aReference, double aDistance, ILcd2DEditablePoint[] rResult ) {
    if (aReference instanceof ILcdGeodeticReference) {
      ILcdGeodeticReference geodetic_reference = (ILcdGeodeticReference) aReference;
      ILcdEllipsoid ellipsoid = geodetic_reference.getGeodeticDatum().getEllipsoid();
      ellipsoid.bufferContour2DOf2DPolylineSFCT(aPath, aDistance, rResult);
    }
    else if (aReference instanceof ILcdGridReference) {
      // Grid coordinates are buffered in the plane, in grid units, not on the ellipsoid.
      TLcdCartesian.bufferContour2DOf2DPolyline(aPath, aDistance, rResult);
    }
    else {
      throw new IllegalArgumentException("Don't know how to handle model reference [" + aReference + "]");
    }
  }

}
