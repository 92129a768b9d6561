/*
 * Measures distance, azimuth, destination points and circles for points in either a geodetic or a
 * grid model reference. Geodetic points go straight to their datum's ellipsoid, while grid points
 * are first converted to lon/lat with a reusable ModelXYTransformation and then measured on the
 * grid's datum ellipsoid. The LineType argument chooses between rhumb line and geodesic.
 * Converters and scratch points are instance fields reused on every call, and only
 * getMagneticDeclination is synchronized. Any other reference type raises
 * IllegalArgumentException.
 */
package com.luciad.internal.lucy.util;

import com.luciad.format.magneticnorth.MagneticNorthModel;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.geodesy.GeodeticDatum;
import com.luciad.geometry.cartesian.CartesianGeometry;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.GeodeticModelReference;
import com.luciad.reference.GridModelReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.geodetic.GeodeticPoint;
import com.luciad.shape.shape2D.EditablePoint;
import com.luciad.shape.shape2D.LonLatPoint;
import com.luciad.transformation.GeoReferenceTransformation;
import com.luciad.transformation.ModelXYTransformation;
import com.luciad.util.LineType;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

/**
 * Class for computing geodetic measures (distance, azimuth) in models with different model references.
 */
public class GeodesyMeasurer {

  private static Logger sLogger = LoggerFactory.getLogger(
      GeodesyMeasurer.class.getName()
  );

  /**
   * Converts into a geodetic reference on a default datum for declination lookups; the destination
   * is fixed in the constructor, and the source is set on each call.
   */
  private GeoReferenceTransformation geodeticConverter = new GeoReferenceTransformation();
  /**
   * Receives the converted point inside getMagneticDeclination.
   */
  private GeodeticPoint scratchPoint = new GeodeticPoint();
  /**
   * startPoint and endPoint are lon/lat buffers that every grid-reference call overwrites.
   */
  private LonLatPoint startPoint = new LonLatPoint();
  private LonLatPoint endPoint = new LonLatPoint();
  /**
   * Its reference is reset at the start of each grid-reference call.
   */
  private ModelXYTransformation modelConverter = new ModelXYTransformation();

  public GeodesyMeasurer() {
    geodeticConverter.setDestinationReference( new TLcdGeodeticReference( new GeodeticDatum() ) );
  }

  /**
   * Computes the distance between two model points.
   */
  public double getDistance(ILcdPoint aStart, ILcdPoint aEnd, ILcdModelReference aReference, LineType aReferenceType) {
    // Geodetic model points are already lon/lat, so they go to the ellipsoid unchanged.
    if (aReference instanceof GeodeticModelReference) {
      Ellipsoid ellipsoid = ((GeodeticModelReference)aReference).getGeodeticDatum().getEllipsoid();

      // Any line type other than RHUMBLINE, null included, gives the geodesic distance.
      if (aReferenceType == LineType.RHUMBLINE) {
        return ellipsoid.rhumbDistance(aStart, aEnd);
      } else {
        return ellipsoid.geodesicDistance(aStart, aEnd);
      }
    } else if (aReference instanceof GridModelReference) {
      GridModelReference ref = (GridModelReference)aReference;

      modelConverter.setReference(ref);

      try {
        modelConverter.toLonLat(aStart.getX(), aStart.getY(), startPoint);
        modelConverter.toLonLat(aEnd.getX(), aEnd.getY(), endPoint);
      } catch (TLcdOutOfBoundsException e) {
        // A point outside the grid's valid area yields NaN rather than an exception.
        return Double.NaN;
      }

      Ellipsoid ellipsoid = ref.getGeodeticDatum().getEllipsoid();
      if (aReferenceType == LineType.RHUMBLINE) {
        return ellipsoid.rhumbDistance(startPoint, endPoint);
      } else {
        return ellipsoid.geodesicDistance(startPoint, endPoint);
      }
    } else {
      throw new IllegalArgumentException("Don't know how to handle model reference [" + aReference + "]");
    }
  }

  /**
   * Computes the azimuth between two model points in radians.
   */
  public double getAzimuth(ILcdPoint aStart, ILcdPoint aEnd, ILcdModelReference aReference, LineType aReferenceType) {
    // The result is in radians: the rhumb azimuth comes in degrees and is converted, so 90 becomes
    // about 1.5708, while forwardAzimuth is returned unchanged.
    if (aReference instanceof GeodeticModelReference) {
      Ellipsoid ellipsoid = ((GeodeticModelReference)aReference).getGeodeticDatum().getEllipsoid();

      if (aReferenceType == LineType.RHUMBLINE) {
        return Math.toRadians(ellipsoid.rhumbAzimuthInDegrees(aStart, aEnd));
      } else {
        return ellipsoid.forwardAzimuth(aStart, aEnd);
      }
    } else if (aReference instanceof GridModelReference) {
      GridModelReference ref = (GridModelReference)aReference;

      modelConverter.setReference(ref);

      try {
        modelConverter.toLonLat(aStart.getX(), aStart.getY(), startPoint);
        modelConverter.toLonLat(aEnd.getX(), aEnd.getY(), endPoint);
      } catch (TLcdOutOfBoundsException e) {
        // Out-of-bounds points give NaN, as in getDistance.
        return Double.NaN;
      }

      Ellipsoid ellipsoid = ref.getGeodeticDatum().getEllipsoid();
      if (aReferenceType == LineType.RHUMBLINE) {
        return Math.toRadians(ellipsoid.rhumbAzimuthInDegrees(startPoint, endPoint));
      } else {
        return ellipsoid.forwardAzimuth(startPoint, endPoint);
      }
    } else {
      throw new IllegalArgumentException("Don't know how to handle model reference [" + aReference + "]");
    }
  }

  /**
   * Converts the point to the default-datum geodetic reference and asks the model for the
   * declination there, returning NaN if the conversion fails. Synchronized because
   * geodeticConverter and scratchPoint are shared.
   */
  public synchronized double getMagneticDeclination(ILcdPoint aReferencePoint, ILcdModelReference aReferenceModelReference, MagneticNorthModel aMagneticNorth) {
    geodeticConverter.setSourceReference(aReferenceModelReference);
    try {
      geodeticConverter.transform(aReferencePoint, scratchPoint);
      return  aMagneticNorth.computeDeclination( scratchPoint );
    } catch (TLcdOutOfBoundsException e) {
      return Double.NaN;
    }
  }

  /**
   * Absolute tolerance of 1e-10, applied here to azimuths in radians.
   */
  private boolean almostEqual(double v1, double v2) {
    return Math.abs(v1-v2) < 1e-10;
  }

  /**
   * aAzimuth is in radians and converted to degrees for the ellipsoid. Here the test is for
   * GEODETIC, so any other line type, null included, takes the rhumb branch, which is the reverse
   * of the default in getDistance.
   */
  public void computeDestination(ILcdPoint aStart, ILcdModelReference aReference, LineType aReferenceType, double aDistance, double aAzimuth, EditablePoint aResult) {
    if (aReference instanceof GeodeticModelReference) {
      Ellipsoid ellipsoid = ((GeodeticModelReference)aReference).getGeodeticDatum().getEllipsoid();
      if (aReferenceType == LineType.GEODETIC) {
        ellipsoid.geodesicPoint(aStart, aDistance, Math.toDegrees(aAzimuth), aResult);
      } else {
        // Heading due north or south, do not go beyond the pole
        if (almostEqual(aAzimuth, 0)) {
          // Caps the distance at the rhumb distance to the pole along the same meridian, so a
          // northward move longer than that gap stops at latitude 90. This cap applies only to
          // geodetic references, not to the grid branch.
          double dis = ellipsoid.rhumbDistance(aStart, new LonLatPoint(aStart.getX(), 90));
          aDistance = Math.min(dis, aDistance);
        }
        // The same cap for a due-south heading, toward latitude -90.
        if (almostEqual(aAzimuth, Math.PI)) {
          double dis = ellipsoid.rhumbDistance(aStart, new LonLatPoint(aStart.getX(), -90));
          aDistance = Math.min(dis, aDistance);
        }
        ellipsoid.rhumbPoint(aStart, aDistance, Math.toDegrees(aAzimuth), aResult);
      }
    } else if (aReference instanceof GridModelReference) {

      GridModelReference ref = (GridModelReference)aReference;
      modelConverter.setReference(ref);
      try {
        // In this method an out-of-bounds start is rethrown as a RuntimeException, unlike the NaN
        // returned by the measuring methods.
        modelConverter.toLonLat(aStart.getX(), aStart.getY(), startPoint);
      } catch (TLcdOutOfBoundsException e) {
        throw new RuntimeException(e);
      }

      Ellipsoid ellipsoid = ((GridModelReference)aReference).getGeodeticDatum().getEllipsoid();
      if (aReferenceType == LineType.GEODETIC) {
        // aResult holds lon/lat coordinates until the conversion below.
        ellipsoid.geodesicPoint(startPoint, aDistance, Math.toDegrees(aAzimuth), aResult);
      } else {
        ellipsoid.rhumbPoint(startPoint, aDistance, Math.toDegrees(aAzimuth), aResult);
      }

      try {
        // Converts aResult in place back to grid coordinates; a destination outside the grid's
        // area is rethrown as a RuntimeException.
        modelConverter.fromLonLat(aResult.getX(), aResult.getY(), aResult);
      } catch (TLcdOutOfBoundsException e) {
        throw new RuntimeException(e);
      }

    } else {

      throw new IllegalArgumentException("Don't know how to handle model reference [" + aReference + "]");
    }
  }

  /**
   * For geodetic references the circle is computed on the ellipsoid. For grid references it is
   * computed with Cartesian geometry directly in grid coordinates, with no lon/lat conversion, so
   * aRadius is in grid units. The results go into aResultPoints.
   */
  public void computeCircle(ILcdPoint aPoint, ILcdModelReference aReference, double aRadius, EditablePoint[] aResultPoints) {
    if (aReference instanceof GeodeticModelReference) {
      Ellipsoid ellipsoid = ((GeodeticModelReference)aReference).getGeodeticDatum().getEllipsoid();
      ellipsoid.circlePoints(aPoint, aRadius, aResultPoints);
    } else if (aReference instanceof GridModelReference) {
      CartesianGeometry.circlePoints(aPoint, aRadius, aResultPoints);
    } else {
      throw new IllegalArgumentException("Don't know how to handle model reference [" + aReference + "]");
    }
  }

}
