package com.luciad.internal.format.asterix.gxy;

import com.luciad.format.asterix.TLcdASTERIXPrecipitationZone;
import com.luciad.format.asterix.TLcdASTERIXWeatherPicture;
import com.luciad.geodesy.TLcdSphereUtil;
import com.luciad.internal.util.TLinUnitOfMeasureRegistry;
import com.luciad.internal.util.measure.ALinGXYVectorLayerMeasureProvider;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShape;
import com.luciad.util.iso19103.ILcdISO19103UnitOfMeasure;
import com.luciad.util.iso19103.TLcdISO19103Measure;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

import java.util.List;

/**
 * {@link ALinGXYVectorLayerMeasureProvider} implementation that retrieves
 * the precipitation intensity of the {@link TLcdASTERIXPrecipitationZone}s of an ASTERIX weather picture.
 */
public class TLinGXYASTERIXWeatherMeasureProvider extends ALinGXYVectorLayerMeasureProvider {

  private static final ILcdISO19103UnitOfMeasure precipitationIntensityUnit =
          TLinUnitOfMeasureRegistry.get("Precipitation Intensity", "Precipitation intensity");

  public TLinGXYASTERIXWeatherMeasureProvider(ILcdGXYView aView, ILcdGXYLayer aLayer, int aSensitivity) {
    super(aView, aLayer, aSensitivity);
  }

  @Override
  public void retrieveMeasuresAt(ILcdPoint aModelPoint, Object aDomainObject, List<TLcdISO19103Measure> aResultSFCT) {
    // The domain object must be a TLcdASTERIXWeatherPicture; any other type throws
    // ClassCastException.
    retrievePrecipitationIntensity(aModelPoint, (TLcdASTERIXWeatherPicture) aDomainObject, aResultSFCT);
  }

  /**
   * Adds the precipitation intensity of the zone closest to the given point, if any, to the result list.
   * @param aModelPoint the model point at which to retrieve the measure
   * @param aPicture the ASTERIX weather picture
   * @param aResultSFCT the result list of the measures.
   */
  public static void retrievePrecipitationIntensity(ILcdPoint aModelPoint, TLcdASTERIXWeatherPicture aPicture, List<TLcdISO19103Measure> aResultSFCT) {
    // Find the geometry at the given position
    double minDist = Double.MAX_VALUE;
    double dist;
    TLcdASTERIXPrecipitationZone closestZone = null;
    for (TLcdASTERIXPrecipitationZone zone : aPicture.getPrecipitationZones()) {
      // Only zones whose bounds hold the point count. Any other zone gets Double.MAX_VALUE, which
      // never passes the strict comparison below, so that zone can never be picked.
      dist = zone.getBounds().contains2D(aModelPoint) ? closestDistanceToZone(zone, aModelPoint) : Double.MAX_VALUE;
      if (dist < minDist) {
        minDist = dist;
        closestZone = zone;
      }
    }
    // If no zone bounds hold the point, nothing is added and the list is left unchanged.
    if (closestZone != null) {
      aResultSFCT.add(new PrecipitationMeasure(closestZone.getIntensity()));
    }
  }

  // the distance to the closest shape of the zone, 0 if the point lies inside one of its shapes
  static double closestDistanceToZone(TLcdASTERIXPrecipitationZone zone, ILcdPoint aPoint) {
    ILcdShape shape;
    ILcdPolyline polyline;
    Double minDist = Double.MAX_VALUE;
    for (int i = 0; i < zone.getShapeCount(); i++) {
      shape = zone.getShape(i);
      if (shape instanceof ILcdPolyline) {
        polyline = (ILcdPolyline) shape;
        double dist = TLcdSphereUtil.closestDistanceToGeodesic(polyline.getPoint(0), polyline.getPoint(1), aPoint, true);
        if (dist < minDist) minDist = dist;
      } else {
        if (shape.contains2D(aPoint)) minDist = 0.0;
        else {
          ILcdPolygon polygon = (ILcdPolygon) shape;
          for (int j = 0; j < polygon.getPointCount() - 1; j++) {
            double dist = TLcdSphereUtil.closestDistanceToGeodesic(polygon.getPoint(j), polygon.getPoint(j + 1), aPoint, true);
            if (dist < minDist) minDist = dist;
          }
          // The last point is contiguous with the first point.
          double dist = TLcdSphereUtil.closestDistanceToGeodesic(polygon.getPoint(0), polygon.getPoint(polygon.getPointCount() - 1), aPoint, true);
          if (dist < minDist) minDist = dist;
        }
      }
    }
    // A zone with no shapes yields Double.MAX_VALUE.
    return minDist;
  }

  private static final class PrecipitationMeasure extends TLcdISO19103Measure {
    public PrecipitationMeasure(double aValue) {
      super(aValue, precipitationIntensityUnit);
    }
  }
}
