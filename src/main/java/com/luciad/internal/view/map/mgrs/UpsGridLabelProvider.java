/*
 * Produces overview data for one UPS polar zone: the zone-boundary ring, a split line through the
 * pole along the 0 and 180 degree meridians, and two half-zone band polygons lettered Y and Z in
 * the north or A and B in the south. It always asks for calculation and uses a single bounds. The
 * scale range from getScaleRangeIdentifier decides in computeGridData whether the band type is
 * visible. The data is built on the first visible request, kept in overviewData and returned again
 * on later visible requests.
 */
package com.luciad.internal.view.map.mgrs;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.reference.TLinGeodeticGridReferenceUtil;
import com.luciad.internal.view.ELinMGRSLevel;
import com.luciad.internal.view.ELinMGRSType;
import com.luciad.internal.view.ILinViewContext;
import com.luciad.internal.view.TLinMGRSZoneBandPolygon;
import com.luciad.internal.view.TLinMGRSZoneLine;
import com.luciad.internal.view.map.adaptive.ALinAdaptiveDataProvider;
import com.luciad.internal.view.map.adaptive.TLinScaleBasedStyleSupport;
import com.luciad.internal.view.map.adaptive.TLinScaleRangeInfo;
import com.luciad.internal.view.map.grid.ELinGridTarget;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.TLcdUPSGrid;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdLonLatBounds;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

class UpsGridLabelProvider extends ALinAdaptiveDataProvider {

  private final TLinScaleBasedStyleSupport<TLinMGRSGridStyleProviderUtil.GridType, ?> styleSupport;
  private final TLinMGRSGridStyleProviderUtil.GridType bandsGridType;

  private final ILcdModelReference modelReference;
  private final TLcdUPSGrid upsGrid;
  private final ILcdBounds fBounds;
  private TLinMGRSOverviewGridData overviewData;


  public UpsGridLabelProvider(TLcdUPSGrid aGrid,
                              TLinScaleBasedStyleSupport<TLinMGRSGridStyleProviderUtil.GridType, ?> aStyleSupport) {
    upsGrid = aGrid;
    // The model reference is geodetic on the grid's datum, so all points inserted below are
    // longitude and latitude in degrees.
    modelReference = new TLcdGeodeticReference(aGrid.getGeodeticDatum());
    // Covers only the zone cap, 84 to 90 north or -90 to -80 south, narrower than the update
    // bounds the geometry provider uses.
    fBounds = aGrid.isNorthPole() ?
              new TLcdLonLatBounds(0.0, 84, 360, 6) :
              new TLcdLonLatBounds(0.0, -90, 360, 10);

    styleSupport = aStyleSupport;
    bandsGridType = TLinMGRSGridStyleProviderUtil.getType(ELinMGRSType.UPS, ELinMGRSLevel.BANDS, ELinGridTarget.BODY);
  }

  @Override
  public ILcdModelReference getModelReference() {
    return modelReference;
  }

  @Override
  public ILcdBounds getBounds() {
    return fBounds;
  }

  public TLinScaleRangeInfo<TLinMGRSGridStyleProviderUtil.GridType> scaleRangeFor(ILinViewContext aViewContext) {
    return styleSupport.getScaleRangeInfo(TLinGeodeticGridReferenceUtil.getScaleInMeters(aViewContext));
  }

  @Override
  public int getLODBoundsCount(ILinViewContext aViewContext) {
    return 1;
  }

  @Override
  public boolean shouldCalculateData(ILcdBounds aGeodeticBounds, ILinViewContext aViewContext) {
    // Always true; whether anything is shown is decided by the scale range in computeGridData
    // instead.
    return true;
  }

  public Collection<Object> computeGridData(TLinScaleRangeInfo<TLinMGRSGridStyleProviderUtil.GridType> aScaleRange, List<ILcdBounds> aBounds, ILinViewContext aContext) {
    // A null range means the current scale falls in no configured range, so nothing is returned.
    if (aScaleRange == null) {
      return Collections.emptyList();
    }

    List<Object> gridData = new ArrayList<Object>();
    if (aScaleRange.isVisible(bandsGridType)) {
      // The lines and bands depend only on upsGrid, so they are built once and shared by every
      // later result.
      if (overviewData == null) {
        Collection<TLinMGRSZoneLine> lines = createZoneLines(upsGrid);
        Collection<TLinMGRSZoneBandPolygon> bands = createZoneBands(upsGrid);
        overviewData = new TLinMGRSOverviewGridData(lines, bands, fBounds);
      }
      gridData.add(overviewData);
    }

    return gridData;
  }

  private static Collection<TLinMGRSZoneLine> createZoneLines(TLcdUPSGrid aZone) {
    Collection<TLinMGRSZoneLine> lines = new ArrayList<TLinMGRSZoneLine>();
    ILcdEllipsoid ellipsoid = aZone.getGeodeticDatum().getEllipsoid();
    boolean isNorth = aZone.isNorthPole();
    double poleLat = isNorth ? 90 : -90;
    double maxLat = isNorth ? 84 : -80;

    //Circle
    TLinMGRSZoneLine circle = new TLinMGRSZoneLine(ellipsoid, TLinMGRSZoneLine.Type.UPS_ZONE);
    // Three vertices 120 degrees apart on the boundary latitude, with a fourth repeating the first
    // to close the ring.
    circle.insert2DPoint(0, 0, maxLat);
    circle.insert2DPoint(1, 120, maxLat);
    circle.insert2DPoint(2, 240, maxLat);
    circle.insert2DPoint(3, 0, maxLat);
    lines.add(circle);

    //Split line along the 0 and 180 degree meridians, through the pole
    TLinMGRSZoneLine split = new TLinMGRSZoneLine(ellipsoid, TLinMGRSZoneLine.Type.UPS_ZONE);
    // Runs from the boundary at longitude 0 up to the pole, over to longitude 180 at the pole
    // latitude, and back out to the boundary at 180.
    split.insert2DPoint(0, 0, maxLat);
    split.insert2DPoint(1, 0, poleLat);
    split.insert2DPoint(2, 180, poleLat);
    split.insert2DPoint(3, 180, maxLat);
    lines.add(split);

    return lines;
  }

  private static Collection<TLinMGRSZoneBandPolygon> createZoneBands(TLcdUPSGrid aZone) {
    ILcdEllipsoid ellipsoid = aZone.getGeodeticDatum().getEllipsoid();
    boolean isNorth = aZone.isNorthPole();
    double poleLat = isNorth ? 90 : -90;
    double maxLat = isNorth ? 84 : -80;

    Collection<TLinMGRSZoneBandPolygon> bands = new ArrayList<TLinMGRSZoneBandPolygon>();

    // Pole-side vertices sit 0.1 degree off the pole toward the equator, at 89.9 north or -89.9
    // south, rather than on the pole itself.
    double eps = isNorth ? 0.1 : -0.1;

    // band1 spans the western half, longitude 0 to -180, lettered Y north or A south; band2 spans
    // the eastern half, lettered Z or B.
    TLinMGRSZoneBandPolygon band1 = new TLinMGRSZoneBandPolygon(ellipsoid, ELinMGRSType.UPS, 0, isNorth ? 'Y' : 'A');
    band1.insert2DPoint(0, 0.0, maxLat);
    band1.insert2DPoint(1, 0.0, poleLat - eps);
    band1.insert2DPoint(2, -90.0, poleLat - eps);
    band1.insert2DPoint(3, -180.0, poleLat - eps);
    band1.insert2DPoint(4, -180.0, maxLat);
    band1.insert2DPoint(5, -90.0, maxLat);
    band1.insert2DPoint(6, 0.0, maxLat);

    TLinMGRSZoneBandPolygon band2 = new TLinMGRSZoneBandPolygon(ellipsoid, ELinMGRSType.UPS, 0, isNorth ? 'Z' : 'B');
    band2.insert2DPoint(0, 0.0, maxLat);
    band2.insert2DPoint(1, 0.0, poleLat - eps);
    band2.insert2DPoint(2, 90.0, poleLat - eps);
    band2.insert2DPoint(3, 180.0, poleLat - eps);
    band2.insert2DPoint(4, 180.0, maxLat);
    band2.insert2DPoint(5, 90.0, maxLat);
    band2.insert2DPoint(6, 0.0, maxLat);

    bands.add(band1);
    bands.add(band2);

    return bands;
  }

  @Override
  public Collection calculateData(Object aScaleRange, List aBounds, ILinViewContext aContext) {
    return computeGridData(
        (TLinScaleRangeInfo<TLinMGRSGridStyleProviderUtil.GridType>) aScaleRange,
        aBounds, aContext
    );
  }

  @Override
  public Object getScaleRangeIdentifier(ILinViewContext aViewContext) {
    return scaleRangeFor(aViewContext);
  }
}
