/*
 * Supplies overview grid data for the UTM zone and latitude-band levels, limited to zones whose
 * bounds touch the requested area. getScaleRangeIdentifier turns the view scale, in meters, into a
 * scale range through the style support. calculateData passes that range and the request bounds to
 * createGridData. createGridData reads from the range which level is visible. For each zone it
 * either reuses an entry from that level's map or builds the zone's lines, plus band polygons at
 * band level, through createOverviewGridData.
 */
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
import com.luciad.internal.view.map.adaptive.TLinScaleRangeInfo;
import com.luciad.internal.view.map.grid.ELinGridTarget;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdLonLatBounds;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Internal adaptive data provider for the "zone" and "zone band" levels
 * of the UTM grid.
 */
class GridZoneLabelProvider extends ALinAdaptiveDataProvider {

  private final TLinScaleBasedStyleSupport<TLinMGRSGridStyleProviderUtil.GridType, ?> styleSupport;
  private final TLinMGRSGridStyleProviderUtil.GridType zoneStyleType;
  private final TLinMGRSGridStyleProviderUtil.GridType zoneBandStyleType;
  private final Collection<TLinMGRSUTMGridSupport> gridZones;
  private final ILcdModelReference modelReference;
  private final ILcdBounds fBounds;
  /**
   * Looked up per zone in createGridData; a found entry supplies both the data and the bounds used
   * for the intersection test. Band-level and zone-level data sit in separate maps because the two
   * levels build different line sets.
   */
  private Map<TLinMGRSUTMGridSupport, TLinMGRSOverviewGridData> cachedZoneData = new HashMap<TLinMGRSUTMGridSupport, TLinMGRSOverviewGridData>();
  private Map<TLinMGRSUTMGridSupport, TLinMGRSOverviewGridData> cachedZoneBandData = new HashMap<TLinMGRSUTMGridSupport, TLinMGRSOverviewGridData>();


  /**
   * Creates a new instance, for the given list of grid zones, and with the given style support.
   *
   * @param aGridZones A collection of UTM grid zones for which the data is to be provided.
   * @param aStyleSupport The style support.
   */
  public GridZoneLabelProvider( Collection<TLinMGRSUTMGridSupport> aGridZones, TLinScaleBasedStyleSupport<TLinMGRSGridStyleProviderUtil.GridType, ?> aStyleSupport ) {
    gridZones = aGridZones;
    // The datum of the first zone is used for the whole provider; an empty collection makes next()
    // throw NoSuchElementException.
    modelReference = new TLcdGeodeticReference( aGridZones.iterator().next().getGrid().getGeodeticDatum() );
    // Longitude 0 with width 360 and latitude -80 with height 164, so the bounds run from 80
    // degrees south to 84 degrees north.
    fBounds = new TLcdLonLatBounds( 0, -80, 360, 164 );
    styleSupport = aStyleSupport;
    // Both style types are resolved once here and later tested for visibility against the scale
    // range in createGridData.
    zoneStyleType = TLinMGRSGridStyleProviderUtil.getType( ELinMGRSType.UTM, ELinMGRSLevel.ZONES, ELinGridTarget.BODY );
    zoneBandStyleType = TLinMGRSGridStyleProviderUtil.getType( ELinMGRSType.UTM, ELinMGRSLevel.BANDS, ELinGridTarget.BODY );
  }

  @Override
  public ILcdModelReference getModelReference() {
    return modelReference;
  }

  @Override
  public ILcdBounds getBounds() {
    return fBounds;
  }

  public TLinScaleRangeInfo<TLinMGRSGridStyleProviderUtil.GridType> getScaleRange( ILinViewContext aViewContext ) {
    return styleSupport.getScaleRangeInfo(
        TLinGeodeticGridReferenceUtil.getScaleInMeters( aViewContext )
    );
  }

  @Override
  public boolean shouldCalculateData( ILcdBounds aGeodeticBounds, ILinViewContext aViewContext ) {
    // Always recalculates; the per-zone filtering is done inside createGridData.
    return true;
  }

  @Override
  public int getLODBoundsCount( ILinViewContext aViewContext ) {
    // A single bounds is requested, which matches createGridData reading only the first element of
    // the list.
    return 1;
  }

  public Collection<Object> createGridData( TLinScaleRangeInfo<TLinMGRSGridStyleProviderUtil.GridType> aZone, List<ILcdBounds> aBounds, ILinViewContext aContext ) {
    if ( aZone == null ) {
      return Collections.emptyList();
    }
    if ( aBounds.size() == 0 ) {
      return Collections.emptyList();
    }
    ILcdBounds bounds = aBounds.get( 0 );
    boolean withZoneBands = false;
    boolean withZone = false;
    // Band visibility implies zone visibility. If bands are visible, both flags are set and the
    // band map is used. If only zones are visible, just the zone flag is set. If neither is
    // visible, the loop is skipped and the result stays empty.
    if ( aZone.isVisible( zoneBandStyleType ) ) {
      withZoneBands = true;
      withZone = true;
    } else if ( aZone.isVisible( zoneStyleType ) ) {
      withZone = true;
    }
    List<Object> gridData = new ArrayList<Object>();
    if ( withZone ) {
      Map<TLinMGRSUTMGridSupport, TLinMGRSOverviewGridData> cachedGridDataMap = withZoneBands ? cachedZoneBandData : cachedZoneData;
      for ( TLinMGRSUTMGridSupport gridZone : gridZones ) {
        TLinMGRSOverviewGridData cachedGridData = cachedGridDataMap.get( gridZone );
        ILcdBounds zoneBounds;
        if ( cachedGridData == null ) {
          // Index 0 selects the northern-hemisphere bounds and 1 the southern, following the
          // grid's hemisphere.
          int hemisphere = gridZone.getGrid().isNorthernHemisphere() ? 0 : 1;
          zoneBounds = gridZone.getZone().getGeodeticBounds( hemisphere );
          // The request bounds, not the zone bounds, are stored in the new data.
          cachedGridData = createOverviewGridData( gridZone, bounds, withZoneBands );
        } else {
          zoneBounds = cachedGridData.getBounds();
        }
        // Only zones whose bounds overlap the request area are added to the result.
        if ( zoneBounds.interacts2D( bounds ) ) {
          gridData.add( cachedGridData );
        }
      }
    }
    return gridData;
  }

  /**
   * Band mode gathers zone boundaries with the flag false, latitude-band lines and band polygons.
   * Zone mode gathers boundaries with the flag true and an empty polygon list.
   */
  private static TLinMGRSOverviewGridData createOverviewGridData( TLinMGRSUTMGridSupport aGridZone, ILcdBounds aBounds, boolean aWithZoneBandsData ) {
    if ( aWithZoneBandsData ) {
      List<TLinMGRSZoneLine> lines = new ArrayList<TLinMGRSZoneLine>();
      aGridZone.appendZoneBoundaries( lines, false );
      aGridZone.appendLatitudeBands( lines );
      List<TLinMGRSZoneBandPolygon> bands = new ArrayList<TLinMGRSZoneBandPolygon>();
      aGridZone.appendZoneBands( bands );
      return new TLinMGRSOverviewGridData( lines, bands, aBounds );
    } else {
      List<TLinMGRSZoneLine> lines = new ArrayList<TLinMGRSZoneLine>();
      aGridZone.appendZoneBoundaries( lines, true );
      return new TLinMGRSOverviewGridData( lines, Collections.<TLinMGRSZoneBandPolygon> emptyList(), aBounds );
    }
  }

  @Override
  @SuppressWarnings("unchecked")
  public Collection calculateData( Object aScaleRange, List aBounds, ILinViewContext aContext ) {
    // The raw cast requires aScaleRange to be a TLinScaleRangeInfo, the type
    // getScaleRangeIdentifier returns; the bounds list is passed on unchecked.
    return createGridData( (TLinScaleRangeInfo) aScaleRange, aBounds, aContext );
  }

  @Override
  public Object getScaleRangeIdentifier( ILinViewContext aViewContext ) {
    return getScaleRange( aViewContext );
  }
}
