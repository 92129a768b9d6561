/*
 * Converts symbol geometry values into pixel space for PathIcon. Coordinates and distances are
 * millimetre values scaled by UnitConversion whatever their CRS, with a warning when that CRS is
 * geographic. Angles in a geographic CRS are instead corrected for the map's rotation at the bound
 * object's focus point. The correction uses whichever of the 2D or 3D model-to-world
 * transformations has both references set. One of the two setters must run first, otherwise such
 * angles pass through unchanged.
 */
package com.luciad.internal.format.s101.view.symbol;

import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.format.s101.view.UnitConversion;
import com.luciad.internal.format.s101.view.geometry.CrsType;
import com.luciad.internal.format.s101.view.geometry.PointGeometry;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ALcdShape;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.transformation.TLcdDefaultModelXYZWorldTransformation;
import com.luciad.util.TLcdConstant;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.TLcdTopocentricReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.transformation.TLcdDefaultModelXYWorldTransformation;

import java.util.Objects;

public class PixelGeometryFactory {

  private static final com.luciad.util.logging.ILcdLogger LOGGER = com.luciad.util.logging.TLcdLoggerFactory.getLogger(PixelGeometryFactory.class);

  /**
   * Focus point of the last bound domain object; every geographic angle correction is measured at
   * this point.
   */
  private ILcdPoint fPoint;

  private final ILcdModelXYWorldTransformation modelTransformation = new TLcdDefaultModelXYWorldTransformation();
  private final ILcdModelXYZWorldTransformation worldTransformation = new TLcdDefaultModelXYZWorldTransformation();

  public void setViewReference(Object aDomainObject, ILcdModelReference aModelReference, ILcdXYWorldReference aMapReference) {
    fPoint = ALcdShape.fromDomainObject(aDomainObject).getFocusPoint();
    modelTransformation.setModelReference(aModelReference);
    modelTransformation.setXYWorldReference(aMapReference);
  }

  public void setWorldReference(Object aDomainObject, ILcdModelReference aModelReference, ILcdXYZWorldReference aWorldReference) {
    fPoint = ALcdShape.fromDomainObject(aDomainObject).getFocusPoint();
    worldTransformation.setModelReference(aModelReference);
    // A geocentric world is replaced by a topocentric one centred at the focus point, giving a
    // local plane for measuring angles; this casts the model reference to ILcdGeoReference.
    if (aWorldReference instanceof ILcdGeocentricReference) {
      aWorldReference = new TLcdTopocentricReference(((ILcdGeoReference) aModelReference).getGeodeticDatum(), fPoint);
    }
    worldTransformation.setXYZWorldReference(aWorldReference);
  }

  public ILcdPoint toPixelPoint(PointGeometry aPoint) {
    double x = toPixelCoordinate(aPoint.getX(), aPoint.getCrs());
    double y = toPixelCoordinate(aPoint.getY(), aPoint.getCrs());
    return new TLcdXYPoint(x, y);
  }

  @SuppressWarnings("WeakerAccess")
  private double toPixelCoordinate(double aValue, CrsType aCrsType) {
    if (aCrsType == CrsType.GeographicCRS) {
      LOGGER.warn("Unable to correctly draw augmented geometry with coordinates defined in a geographic CRS");
    }
    return UnitConversion.millimetresToPixels(aValue);
  }

  public double toPixelDistance(double aDistance, CrsType aCrsType) {
    if (aCrsType == CrsType.GeographicCRS) {
      LOGGER.warn("Unable to correctly draw augmented geometry with distances defined in a geographic CRS");
    }
    return UnitConversion.millimetresToPixels(aDistance);
  }

  public double[] toPixelArcAngles(PointGeometry aCenter, double aStart, double aSweep, CrsType aCrsType) {
    double[] startAndSweep = toPixelArcStartAndSweep(aCenter, aStart, aSweep, aCrsType);
    // Example: start 0 and sweep 90 become 90 and -90, an Arc2D arc starting at the top with a
    // clockwise extent.
    return new double[]{90 - startAndSweep[0], -startAndSweep[1]};
  }

  public double[] toPixelArcStartAndSweep(PointGeometry aCenter, double aStart, double aSweep, CrsType aCrsType) {
    double start = toPixelAngleAt(aCenter, aStart, aCrsType);
    double end = toPixelAngleAt(aCenter, aStart + aSweep, aCrsType);
    // An end that wrapped below the start is lifted by 360: start 350 and sweep 20 give end 10,
    // then 370, so the sweep stays 20.
    if (end < start) {
      end += 360;
    }
    return new double[]{start, end - start};
  }

  public double toPixelAngle(double aAngle, CrsType aCrsType) {
    return toPixelAngleAt(new PointGeometry(0, 0), aAngle, aCrsType);
  }

  public double toPixelAngleAt(PointGeometry aTransformationPoint, double aAngle, CrsType aCrsType) {
    if (aCrsType == CrsType.GeographicCRS) {
      // Out-of-bounds transformations are logged, and the IllegalStateException thrown while no
      // reference is bound is ignored; both fall back to the uncorrected angle.
      try {
        return computeGeographicAngle(aTransformationPoint, aAngle);
      } catch (TLcdOutOfBoundsException e) {
        LOGGER.warn("Unable to transform geographic angles to pixel space", e);
      } catch (IllegalStateException ex) {
        // there is no reference available!
      }
    }
    return aAngle;
  }

  @SuppressWarnings("MagicNumber")
  private double computeGeographicAngle(PointGeometry aTransformationPoint, double aAngle) throws TLcdOutOfBoundsException {
    // Three model points are transformed: the focus point, the geodesic point 3000 along the given
    // azimuth, and the focus point shifted 0.01 in y. The result is the direction to the second
    // point minus the direction of the model's y axis, in degrees, so map rotation cancels out; a
    // negative difference gets 360 added once.
    TLcdXYZPoint p1 = toTransformedPoint(fPoint);
    ILcd2DEditablePoint delegate2 = fPoint.cloneAs2DEditablePoint();
    TLcdEllipsoid.DEFAULT.geodesicPointSFCT(fPoint, 3000, aAngle, delegate2);
    TLcdXYZPoint p2 = toTransformedPoint(delegate2);
    ILcd2DEditablePoint delegate3 = fPoint.cloneAs2DEditablePoint();
    delegate3.translate2D(0, .01);
    TLcdXYZPoint p3 = toTransformedPoint(delegate3);
    double result = TLcdCartesian.forwardAzimuth2D(p1.getX(), p1.getY(), p2.getX(), p2.getY()) * TLcdConstant.RAD2DEG -
                    TLcdCartesian.forwardAzimuth2D(p1, p3) * TLcdConstant.RAD2DEG;
    return result < 0 ? result + 360 : result;
  }

  private TLcdXYZPoint toTransformedPoint(ILcdPoint aPoint) throws TLcdOutOfBoundsException {
    TLcdXYZPoint result = new TLcdXYZPoint();
    // The 2D transformation wins when both are set; with neither set the exception is caught in
    // toPixelAngleAt.
    if (isXYReady(modelTransformation)) {
      modelTransformation.modelPoint2worldSFCT(aPoint, result);
    } else if (isXYZReady(worldTransformation)) {
      worldTransformation.modelPoint2worldSFCT(aPoint, result);
    } else {
      throw new IllegalStateException("First set either XY or XYZ world reference");
    }
    return result;
  }

  private boolean isXYReady(ILcdModelXYWorldTransformation aModelTransformation) {
    return aModelTransformation != null &&
           aModelTransformation.getModelReference() != null &&
           aModelTransformation.getXYWorldReference() != null;
  }

  private boolean isXYZReady(ILcdModelXYZWorldTransformation aWorldTransformation) {
    return aWorldTransformation != null &&
           aWorldTransformation.getModelReference() != null &&
           aWorldTransformation.getXYZWorldReference() != null;
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof PixelGeometryFactory) {
      PixelGeometryFactory that = (PixelGeometryFactory) o;
      // Compares the focus point and both transformations, the whole binding state.
      return Objects.equals(this.fPoint, that.fPoint)
          && Objects.equals(this.modelTransformation, that.modelTransformation)
          && Objects.equals(this.worldTransformation, that.worldTransformation);
    } else {
      return false;
    }
  }

  @Override
  public int hashCode() {
    return Objects.hash(fPoint, modelTransformation, worldTransformation);
  }
}
