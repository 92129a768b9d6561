package com.luciad.internal.view.map.mgrs;

import com.luciad.internal.reference.TLinGeodeticGridReferenceUtil;
import com.luciad.internal.view.ELinMGRSLevel;
import com.luciad.internal.view.ELinMGRSType;
import com.luciad.internal.view.ILinViewContext;
import com.luciad.internal.view.TLinMGRSUTMGridSupport;
import com.luciad.internal.view.TLinMGRSZoneBandPolygon;
import com.luciad.internal.view.TLinMGRSZoneLine;
import com.luciad.internal.view.map.adaptive.ALinAdaptiveDataProvider;
import com.luciad.internal.view.map.adaptive.TLinScaleBasedStyleSupport;
import com.luciad.internal.view.map.adaptive.TLinScaleRangeIdentifier;
import com.luciad.internal.view.map.grid.ELinGridAxis;
import com.luciad.internal.view.map.grid.ELinGridPaintRepresentation;
import com.luciad.internal.view.map.mgrs.TLinMGRSGridStyleTargetUtil.GridStyleTarget;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdLonLatBounds;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static java.util.Collections.emptyList;

/**
 * Data provider which triggers the drawing of grid lines for the MGRS trellis grid over an overview map.
 * Triggering is happening based on the scale: depending on which style targets are visible, zone lines
 * only, or zone lines and band lines are drawn.
 */
class OverviewGridDataProvider extends ALinAdaptiveDataProvider<TLinScaleRangeIdentifier<TLinMGRSGridStyleTargetUtil.GridStyleTarget>> {

  /**
   * Decides per scale which style targets are visible; calculateData reads that visibility to
   * choose between zone-only and zone-plus-band lines.
   */
  private final TLinScaleBasedStyleSupport<GridStyleTarget, ?> scaleBasedStyleSupport;

  private final GridStyleTarget zoneXStyleTarget;
  private final GridStyleTarget zoneYStyleTarget;
  private final GridStyleTarget bandXStyleTarget;
  private final GridStyleTarget bandYStyleTarget;

  private final Collection<TLinMGRSUTMGridSupport> gridZones;

  private final ILcdModelReference fModelReference;
  private final ILcdBounds fBounds;

  /**
   * Two caches keyed by grid zone: one for zone-only data, one for data that also carries band
   * lines and band polygons. They are kept apart because the same zone produces different content
   * in each mode.
   */
  private Map<TLinMGRSUTMGridSupport, TLinMGRSOverviewGridData> gridDataCache = new HashMap<>();
  private Map<TLinMGRSUTMGridSupport, TLinMGRSOverviewGridData> gridDataWithBandsCache = new HashMap<>();

  public OverviewGridDataProvider(Collection<TLinMGRSUTMGridSupport> aGridZones, TLinScaleBasedStyleSupport<GridStyleTarget, ?> aStyleSupport,
                                  TLinMGRSGridStyleTargetUtil aStyleTargetUtil) {
    gridZones = aGridZones;
    // Takes the datum from the first zone only, so the collection must not be empty or
    // iterator().next() throws; all zones are assumed to share that datum.
    fModelReference = new TLcdGeodeticReference(aGridZones.iterator().next().getGrid().getGeodeticDatum());
    // Longitudes 0 to 360 and latitudes -80 to 84 (164 degrees high) cover the whole UTM range and
    // cross the anti-meridian.
    fBounds = new TLcdLonLatBounds(0, -80, 360, 164);

    scaleBasedStyleSupport = aStyleSupport;
    zoneXStyleTarget = aStyleTargetUtil.getStyleTarget(ELinMGRSType.UTM, ELinMGRSLevel.ZONES, ELinGridPaintRepresentation.BODY, ELinGridAxis.X);
    bandXStyleTarget = aStyleTargetUtil.getStyleTarget(ELinMGRSType.UTM, ELinMGRSLevel.BANDS, ELinGridPaintRepresentation.BODY, ELinGridAxis.X);
    zoneYStyleTarget = aStyleTargetUtil.getStyleTarget(ELinMGRSType.UTM, ELinMGRSLevel.ZONES, ELinGridPaintRepresentation.BODY, ELinGridAxis.Y);
    bandYStyleTarget = aStyleTargetUtil.getStyleTarget(ELinMGRSType.UTM, ELinMGRSLevel.BANDS, ELinGridPaintRepresentation.BODY, ELinGridAxis.Y);
  }

  @Override
  public ILcdModelReference getModelReference() {
    return fModelReference;
  }

  @Override
  public ILcdBounds getBounds() {
    return fBounds;
  }

  @Override
  public TLinScaleRangeIdentifier<GridStyleTarget> getScaleRangeIdentifier(ILinViewContext aViewContext) {
    // The scale is expressed in units of the geodetic reference so it matches the ranges known to
    // the style support.
    return scaleBasedStyleSupport.getScaleRangeInfo(TLinGeodeticGridReferenceUtil.getScaleInModelUnit(aViewContext, fModelReference));
  }

  @Override
  public boolean shouldCalculateDataNeedsBounds() {
    return false; // The bounds returned are always the same, and include the anti-meridian.
  }

  @Override
  public boolean shouldCalculateData(ILcdBounds aGeodeticBounds, ILinViewContext aViewContext) {
    return true;
  }

  @Override
  public int getLODBoundsCount(ILinViewContext aViewContext) {
    return 1;
  }

  @Override
  public Collection<Object> calculateData(TLinScaleRangeIdentifier<GridStyleTarget> aZone, List<ILcdBounds> aBounds, ILinViewContext aContext) {
    // A null identifier means no scale range applies, so nothing is drawn.
    if (aZone == null) {
      return emptyList();
    }

    if (aBounds.size() == 0) {
      return emptyList();
    }

    // getLODBoundsCount returns 1, so only the first bounds are used.
    ILcdBounds bounds = aBounds.get(0);

    boolean withZoneBands = false;
    boolean withZone = false;

    // Band visibility implies zone lines too, because band data is built with zone boundaries
    // included; with neither visible the result is an empty list.
    if (aZone.isVisible(bandXStyleTarget) || aZone.isVisible(bandYStyleTarget)) {
      withZoneBands = true;
      withZone = true;
    } else if (aZone.isVisible(zoneXStyleTarget) || aZone.isVisible(zoneYStyleTarget)) {
      withZone = true;
    }

    // Use the grid data cache
    List<Object> gridData = new ArrayList<>();

    if (withZone) {
      // withZone thus, permutations of the grid are drawn
      Map<TLinMGRSUTMGridSupport, TLinMGRSOverviewGridData> cachedGridDataMap = withZoneBands ? gridDataWithBandsCache : gridDataCache;

      for (TLinMGRSUTMGridSupport gridZone : gridZones) {

        // Nothing is ever stored in cachedGridDataMap here, so a lookup only hits when the map was
        // filled elsewhere; otherwise the data is rebuilt on every call.
        TLinMGRSOverviewGridData cachedGridData = cachedGridDataMap.get(gridZone);
        ILcdBounds zoneBounds;

        if (cachedGridData == null) {
          // The data need to be calculated; hemisphere 0 is northern, 1 is southern
          int hemisphere = gridZone.getGrid().isNorthernHemisphere() ? 0 : 1;
          zoneBounds = gridZone.getZone().getGeodeticBounds(hemisphere);

          cachedGridData = createOverviewGridData(gridZone, bounds, withZoneBands);
        } else {
          zoneBounds = cachedGridData.getBounds();
        }

        // Zones outside the requested bounds are left out, whether their data came from the cache
        // or was just created.
        if (zoneBounds.interacts2D(bounds)) {
          gridData.add(cachedGridData);
        }
      }
    }

    return gridData;
  }

  /**
   * Creates an instance of {@link com.luciad.internal.view.map.mgrs.TLinMGRSOverviewGridData} after generating the necessary grid line information.
   *
   * @param aGridZone         the grid zone for which to create the grid data
   * @param aBounds           the iteration bounds of the calculating procedure
   * @param aWithZoneBandsData whether to also generate the grid lines of the bands, or just the zones.
   * @return a new instance of {@code TLinMGRSOverviewGridData}
   */
  private static TLinMGRSOverviewGridData createOverviewGridData(TLinMGRSUTMGridSupport aGridZone, ILcdBounds aBounds, boolean aWithZoneBandsData) {
    // Zone boundaries are appended with false here and true in the zone-only branch; the latitude
    // bands and band polygons are appended after them.
    if (aWithZoneBandsData) {
      List<TLinMGRSZoneLine> lines = new ArrayList<>();
      aGridZone.appendZoneBoundaries(lines, false);
      aGridZone.appendLatitudeBands(lines);

      List<TLinMGRSZoneBandPolygon> bands = new ArrayList<>();
      aGridZone.appendZoneBands(bands);

      return new TLinMGRSOverviewGridData(lines, bands, aBounds);
    } else {
      List<TLinMGRSZoneLine> lines = new ArrayList<>();
      aGridZone.appendZoneBoundaries(lines, true);

      return new TLinMGRSOverviewGridData(lines, emptyList(), aBounds);
    }
  }
}
