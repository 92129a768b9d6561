package com.luciad.internal.format.s101.view.symbol;

import com.luciad.c.a.d;
import com.luciad.geodesy.l;
import com.luciad.internal.format.s101.view.PixelConversion;
import com.luciad.internal.format.s101.view.portrayal.instruction.geometry.CrsType;
import com.luciad.internal.format.s101.view.portrayal.instruction.geometry.PointGeometry;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.TLcdTopocentricReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.b.aj;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.transformation.TLcdDefaultModelXYWorldTransformation;
import com.luciad.transformation.i;
import com.luciad.util.aM;
import com.luciad.view.C;
import com.luciad.view.F;

import java.util.Objects;

/**
 * Converts portrayal geometry into pixel coordinates for a symbol, using the focus point of the
 * bound domain object and a model-to-world transformation to orient geographic angles.
 */
public class PixelGeometryFactory {

  private static final com.luciad.util.logging.ILcdLogger LOGGER = com.luciad.util.logging.TLcdLoggerFactory.getLogger(PixelGeometryFactory.class);

  private ILcdPoint fPoint;

  private final com.luciad.transformation.b modelTransformation = new TLcdDefaultModelXYWorldTransformation();
  private final com.luciad.transformation.c worldTransformation = new i();

  public void setViewReference(Object aDomainObject, ILcdModelReference aModelReference, C aMapReference) {
    fPoint = com.luciad.shape.c.fromDomainObject(aDomainObject).getFocusPoint();
    modelTransformation.setModelReference(aModelReference);
    modelTransformation.c(aMapReference);
  }

  public void setWorldReference(Object aDomainObject, ILcdModelReference aModelReference, F aWorldReference) {
    fPoint = com.luciad.shape.c.fromDomainObject(aDomainObject).getFocusPoint();
    worldTransformation.setModelReference(aModelReference);
    // A reference of this kind is replaced by a topocentric reference centred on the focus point,
    // which assumes the model reference is of the cast type.
    if (aWorldReference instanceof com.luciad.reference.b) {
      aWorldReference = new TLcdTopocentricReference(((com.luciad.reference.a) aModelReference).emi(), fPoint);
    }
    worldTransformation.setXYZWorldReference(aWorldReference);
  }

  public ILcdPoint toPixelPoint(PointGeometry aPoint) {
    double x = toPixelCoordinate(aPoint.getX(), aPoint.getCrsType());
    double y = toPixelCoordinate(aPoint.getY(), aPoint.getCrsType());
    return new TLcdXYPoint(x, y);
  }

  @SuppressWarnings("WeakerAccess")
  private double toPixelCoordinate(double aValue, CrsType aCrsType) {
    if (aCrsType == CrsType.GeographicCRS) {
      LOGGER.warn("Unable to correctly draw augmented geometry with coordinates defined in a geographic CRS");
    }
    return PixelConversion.toPixels(aValue);
  }

  public double toPixelDistance(double aDistance, CrsType aCrsType) {
    if (aCrsType == CrsType.GeographicCRS) {
      LOGGER.warn("Unable to correctly draw augmented geometry with distances defined in a geographic CRS");
    }
    return PixelConversion.toPixels(aDistance);
  }

  public double[] toPixelArcAngles(PointGeometry aCenter, double aStart, double aSweep, CrsType aCrsType) {
    double[] startAndSweep = toPixelArcStartAndSweep(aCenter, aStart, aSweep, aCrsType);
    // Converts to Java2D arc angles: the start becomes 90 minus the start, and the sweep is
    // negated, e.g. start 0 and sweep 90 give 90 and -90.
    return new double[]{90 - startAndSweep[0], -startAndSweep[1]};
  }

  public double[] toPixelArcStartAndSweep(PointGeometry aCenter, double aStart, double aSweep, CrsType aCrsType) {
    double start = toPixelAngleAt(aCenter, aStart, aCrsType);
    double end = toPixelAngleAt(aCenter, aStart + aSweep, aCrsType);
    // Keeps the sweep non-negative by wrapping, e.g. start 350 and end 10 give a sweep of 20.
    if (end < start) {
      end += 360;
    }
    return new double[]{start, end - start};
  }

  public double toPixelAngle(double aAngle, CrsType aCrsType) {
    // The point argument is not used by the geographic computation, so the origin serves as a
    // placeholder.
    return toPixelAngleAt(new PointGeometry(0, 0), aAngle, aCrsType);
  }

  public double toPixelAngleAt(PointGeometry aTransformationPoint, double aAngle, CrsType aCrsType) {
    if (aCrsType == CrsType.GeographicCRS) {
      // If no reference is bound, the IllegalStateException is ignored and the angle is returned
      // unchanged.
      try {
        return computeGeographicAngle(aTransformationPoint, aAngle);
      } catch (aM e) {
        LOGGER.warn("Unable to transform geographic angles to pixel space", e);
      } catch (IllegalStateException ex) {
        // there is no reference available!
      }
    }
    return aAngle;
  }

  @SuppressWarnings("MagicNumber")
  private double computeGeographicAngle(PointGeometry aTransformationPoint, double aAngle) throws aM {
    // The angle is measured at the focus point, not at aTransformationPoint: a point 3000 along
    // the bearing gives the direction, and a small step in Y gives the reference axis. The
    // difference is converted from radians to degrees and wrapped into 0 to 360.
    aj p1 = toTransformedPoint(fPoint);
    ILcd2DEditablePoint delegate2 = fPoint.cloneAs2DEditablePoint();
    l.lLD.b(fPoint, 3000, aAngle, delegate2);
    aj p2 = toTransformedPoint(delegate2);
    ILcd2DEditablePoint delegate3 = fPoint.cloneAs2DEditablePoint();
    delegate3.translate2D(0, .01);
    aj p3 = toTransformedPoint(delegate3);
    double result = d.z(p1.getX(), p1.getY(), p2.getX(), p2.getY()) * 57.29577951308232 -
                    d.H(p1, p3) * 57.29577951308232;
    return result < 0 ? result + 360 : result;
  }

  private aj toTransformedPoint(ILcdPoint aPoint) throws aM {
    aj result = new aj();
    // The XY view transformation takes priority over the XYZ world transformation when both are
    // set.
    if (isXYReady(modelTransformation)) {
      modelTransformation.f(aPoint, result);
    } else if (isXYZReady(worldTransformation)) {
      worldTransformation.c(aPoint, result);
    } else {
      throw new IllegalStateException("First set either XY or XYZ world reference");
    }
    return result;
  }

  private boolean isXYReady(com.luciad.transformation.b aModelTransformation) {
    return aModelTransformation != null &&
           aModelTransformation.getModelReference() != null &&
           aModelTransformation.dmj() != null;
  }

  private boolean isXYZReady(com.luciad.transformation.c aWorldTransformation) {
    return aWorldTransformation != null &&
           aWorldTransformation.getModelReference() != null &&
           aWorldTransformation.getXYZWorldReference() != null;
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof PixelGeometryFactory) {
      PixelGeometryFactory that = (PixelGeometryFactory) o;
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
