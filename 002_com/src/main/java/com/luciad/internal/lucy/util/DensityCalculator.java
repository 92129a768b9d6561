/*
 * Converts between a raster's pixel density, a map scale and a density in a given reference. It
 * does this by measuring, at one model point, the distance covered by a small step in x and in y
 * and combining the two distances. Every method except the scale getters uses the one static
 * transformation and sets its references on each call. They are static synchronized, so calls lock
 * on the class and one call's reference settings cannot be changed by another thread
 * mid-computation. When a transformation throws aM, the exception is logged or ignored and the
 * method still returns a value.
 */
package com.luciad.internal.lucy.util;

import com.luciad.c.a.d;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

public class DensityCalculator {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(DensityCalculator.class.getName());

  private DensityCalculator() {
  }

  /**
   * Destination reference for computeScale and computeScaleDensity, built from a no-argument
   * TLcdGeodeticDatum.
   */
  private static final TLcdGeodeticReference GEODETIC_REFERENCE = new TLcdGeodeticReference(new com.luciad.geodesy.TLcdGeodeticDatum());

  private static final com.luciad.transformation.TLcdGeoReference2GeoReference transformation = new com.luciad.transformation.TLcdGeoReference2GeoReference();

  /**
   * Five preset scales, stored already squared; for example, index 2 holds 12000 / 10 = 1200
   * squared, which is 1,440,000.
   */
  private static final double[] SQUARED_SCALES = new double[5];
  static {
    SQUARED_SCALES[0] = 12.0 * 12.0;
    SQUARED_SCALES[1] = 120.0 * 120.0;
    SQUARED_SCALES[2] = 12000.0 / 10.0 * (12000.0 / 10.0);
    SQUARED_SCALES[3] = 3600.0 * 3600.0;
    SQUARED_SCALES[4] = 10800.0 * 10800.0;
  }

  /**
   * Valid indexes run from 0 to getScaleCount() - 1, which is 4; any other index throws
   * ArrayIndexOutOfBoundsException.
   */
  public static double getSquaredScale(int index) {
    return SQUARED_SCALES[index];
  }

  /**
   * Get convenient number of scales.
   *
   * @return number of available scales
   */
  public static int getScaleCount() {
    return SQUARED_SCALES.length;
  }

  /**
   * Chooses one of four formulas by whether the raster and map references are
   * ILcdGeodeticReference. Any reference that is not geodetic is cast to e. Each result passes
   * through Math.max with 0, so a negative result comes back as 0.
   */
  public static synchronized double computeRasterDensity(com.luciad.shape.ILcdPoint aModelPoint, com.luciad.reference.ILcdGeoReference aModelReference,
                                                         com.luciad.format.raster.m aRaster, com.luciad.reference.ILcdGeoReference aMapReference,
                                                         com.luciad.reference.ILcdGeoReference aRasterReference) {
    double density = 0.0;
    double pixelDensity = aRaster.getPixelDensity();
    if (aRasterReference instanceof com.luciad.reference.ILcdGeodeticReference) {
      if (aMapReference instanceof com.luciad.reference.ILcdGeodeticReference) {
        // When both references are geodetic, the raster's own pixel density is returned unchanged.
        density = Math.max(density, pixelDensity);
      } else {
        com.luciad.reference.ILcdGeodeticReference geodeticRaster = (com.luciad.reference.ILcdGeodeticReference) aRasterReference;
        com.luciad.reference.e projectedMap = (com.luciad.reference.e) aMapReference;
        com.luciad.shape.shape2D.TLcdLonLatPoint modelPoint2 = new com.luciad.shape.shape2D.TLcdLonLatPoint(aModelPoint);
        modelPoint2.translate2D(0.1, 0.0);
        double distX = geodeticRaster.getGeodeticDatum().getEllipsoid().n(aModelPoint, modelPoint2);
        // translate2D moves relative to the current position, so (-0.1, 0.1) undoes the x step and
        // leaves the point 0.1 from the original in y only.
        modelPoint2.translate2D(-0.1, 0.1);
        double distY = geodeticRaster.getGeodeticDatum().getEllipsoid().n(aModelPoint, modelPoint2);
        // Both distances are scaled by the map's emh, and the product is divided by 0.01, the
        // product of the two 0.1 steps.
        density = Math.max(pixelDensity * distX * projectedMap.emh() * distY * projectedMap.emh() / 0.01, density);
      }
    } else {
      //projected
      com.luciad.reference.e projectedRaster = (com.luciad.reference.e) aRasterReference;
      if (aMapReference instanceof com.luciad.reference.ILcdGeodeticReference) {
        com.luciad.reference.e projectedRaster2 = (com.luciad.reference.e) aRasterReference;
        com.luciad.reference.ILcdGeodeticReference geodeticMap = (com.luciad.reference.ILcdGeodeticReference) aMapReference;
        com.luciad.shape.b.R raster2DPoint = new com.luciad.shape.b.R();
        // The model point is transformed into the geodetic map reference, so the 0.1 steps are
        // measured there. If aM is thrown, the catch below leaves density at 0.
        transformation.setSourceReference((ILcdModelReference) aModelReference);
        transformation.setDestinationReference((ILcdModelReference) geodeticMap);
        try {
          transformation.sourcePoint2destinationSFCT(aModelPoint, raster2DPoint);

          // The clone keeps the transformed origin fixed while raster2DPoint is moved for each
          // offset.
          com.luciad.shape.ILcdPoint transformedPoint = (com.luciad.shape.ILcdPoint) raster2DPoint.clone();
          raster2DPoint.translate2D(0.1, 0.0);
          double distX = geodeticMap.getGeodeticDatum().getEllipsoid().n(transformedPoint, raster2DPoint);

          raster2DPoint.translate2D(-0.1, 0.1);
          double distY = geodeticMap.getGeodeticDatum().getEllipsoid().n(transformedPoint, raster2DPoint);

          double rasterUnit2 = projectedRaster2.emh();
          density = Math.max(pixelDensity / 100.0 / (distY * distX * rasterUnit2 * rasterUnit2), density);
        } catch (aM ignored) {
        }
      } else {
        com.luciad.reference.e projectedMap = (com.luciad.reference.e) aMapReference;
        double rasterUnit = projectedRaster.emh();
        double mapUnit = projectedMap.emh();
        // Both references are projected, so the pixel density is scaled by the squared ratio of
        // the map's emh to the raster's; for example, a map emh of 1 and a raster emh of 2 give
        // pixelDensity / 4.
        density = Math.max(pixelDensity * (mapUnit * mapUnit) / (rasterUnit * rasterUnit), density);
      }
    }
    return density;
  }


  /**
   * Each distance from L.w is multiplied by π/180 and by 6.3711E06. The result is sqrt(distX *
   * distY / (aDensity / 100)) times the quality factor. If the transformation fails, the error is
   * logged and the method continues with tempModelPoint as it was left.
   */
  public static synchronized double computeScale(com.luciad.shape.ILcdPoint aModelPoint, com.luciad.reference.ILcdGeoReference aModelReference,
                                                 QualityMode aQuality, double aDensity) {
    com.luciad.shape.shape3D.ILcd3DEditablePoint tempModelPoint = GEODETIC_REFERENCE.makeModelPoint().cloneAs3DEditablePoint();
    try {
      transformation.Z(aModelReference);
      transformation.setDestinationReference(GEODETIC_REFERENCE);
      transformation.sourcePoint2destinationSFCT(aModelPoint, tempModelPoint);
    } catch (aM e) {
      sLogger.error(e.getMessage(), e);
    }
    com.luciad.shape.shape2D.TLcdLonLatPoint modelPoint2 = new com.luciad.shape.shape2D.TLcdLonLatPoint(tempModelPoint);
    modelPoint2.translate2D(0.1, 0.0);
    double scaleX = com.luciad.geodesy.L.w(tempModelPoint, modelPoint2) * (Math.PI / 180.0) * 6.3711E06;
    modelPoint2.translate2D(-0.1, 0.1);
    double scaleY = com.luciad.geodesy.L.w(tempModelPoint, modelPoint2) * (Math.PI / 180.0) * 6.3711E06;
    return Math.sqrt(scaleX * scaleY / (aDensity / 100.0)) * aQuality.getFactor();

  }

  /**
   * With d = distX * distY and s = aScale / factor, this returns d / s² * 100. That makes it the
   * inverse of computeScale: feeding its result back into computeScale for the same point,
   * reference and quality gives aScale again.
   */
  public static synchronized double computeScaleDensity(com.luciad.shape.ILcdPoint aModelPoint, com.luciad.reference.ILcdGeoReference aModelReference,
                                                        QualityMode aQuality, double aScale) {
    com.luciad.shape.shape3D.ILcd3DEditablePoint tempModelPoint = GEODETIC_REFERENCE.makeModelPoint().cloneAs3DEditablePoint();
    try {
      transformation.Z(aModelReference);
      transformation.setDestinationReference(GEODETIC_REFERENCE);
      transformation.sourcePoint2destinationSFCT(aModelPoint, tempModelPoint);
    } catch (aM e) {
      sLogger.error(e.getMessage(), e);
    }
    com.luciad.shape.shape2D.TLcdLonLatPoint modelPoint2 = new com.luciad.shape.shape2D.TLcdLonLatPoint(tempModelPoint);
    modelPoint2.translate2D(0.1, 0.0);
    double distX = com.luciad.geodesy.L.w(tempModelPoint, modelPoint2) * (Math.PI / 180.0) * 6.3711E06;
    modelPoint2.translate2D(-0.1, 0.1);
    double distY = com.luciad.geodesy.L.w(tempModelPoint, modelPoint2) * (Math.PI / 180.0) * 6.3711E06;
    double product = distX * distY;
    double adjustedScale = aScale / aQuality.getFactor();
    return product / (adjustedScale * adjustedScale) * 100;
  }

  public static synchronized double computeDensityForReference(com.luciad.shape.ILcdPoint aModelPoint, com.luciad.reference.ILcdGeoReference aModelReference,
                                                               QualityMode aQuality, double aScale, com.luciad.reference.ILcdGeoReference aReference) {
    // aReference must also be an ILcdModelReference, because the point is made and transformed
    // through that interface.
    ILcdModelReference tr = (ILcdModelReference) aReference;
    com.luciad.shape.shape3D.ILcd3DEditablePoint tempModelPoint = tr.makeModelPoint().cloneAs3DEditablePoint();
    try {
      transformation.Z(aModelReference);
      transformation.setDestinationReference(tr);
      transformation.sourcePoint2destinationSFCT(aModelPoint, tempModelPoint);
    } catch (aM e) {
      sLogger.error(e.getMessage(), e);
    }

    // This branch divides by 0.1 * 0.1, which is the same as computeScaleDensity's multiplication
    // by 100.
    if (com.luciad.internal.reference.format.c.M(aReference)) {
      com.luciad.shape.shape2D.TLcdLonLatPoint modelPoint2 = new com.luciad.shape.shape2D.TLcdLonLatPoint(tempModelPoint);
      modelPoint2.translate2D(0.1, 0.0);
      double distX = com.luciad.geodesy.L.w(tempModelPoint, modelPoint2) * (Math.PI / 180.0) * 6.3711E06;
      modelPoint2.translate2D(-0.1, 0.1);
      double distY = com.luciad.geodesy.L.w(tempModelPoint, modelPoint2) * (Math.PI / 180.0) * 6.3711E06;
      double product = distX * distY;
      double adjustedScale = aScale / aQuality.getFactor();
      return product / (adjustedScale * adjustedScale) / (0.1 * 0.1);
    } else {
      // Otherwise aReference is cast to e, and the steps are 1000 times its emh, measured with
      // d.D. The result is divided by 1000 squared, which is 1,000,000.
      double unit = ((com.luciad.reference.e) aReference).emh();
      TLcdXYPoint modelPoint2 = new TLcdXYPoint(tempModelPoint);
      modelPoint2.translate2D(1000.0 * unit, 0.0);
      double distX = d.D(tempModelPoint, modelPoint2);
      modelPoint2.translate2D(-1000.0 * unit, 1000.0 * unit);
      double distY = d.D(tempModelPoint, modelPoint2);
      double product = distX * distY;
      double adjustedScale = aScale / aQuality.getFactor();
      return product / (adjustedScale * adjustedScale) / (1000.0 * 1000.0);
    }
  }
}
