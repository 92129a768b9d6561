/*
 * Keeps the last known location and visibility of each label per view. The data sits in nested
 * maps keyed by view (a WeakHashMap), then by layer, paint representation and domain object (a
 * TLcdWeakIdentityHashMap each), and ends in one SublabelLocations holder per domain object.
 * updateLocation is the only method that changes the maps: it creates missing levels when storing
 * and removes levels that become empty when a label is pruned. getLabelLocation and getLocations
 * only read, building LocationInfo objects with a null location and visibility false for labels
 * that are not stored. Each public method synchronizes on the store, so the maps and holders
 * change only under that lock.
 */
package com.luciad.internal.view.lightspeed.painter.label;

import com.luciad.util.collections.TLcdWeakIdentityHashMap;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.label.location.ALspLabelLocation;
import com.luciad.view.lightspeed.label.location.ALspLabelLocations;
import com.luciad.view.lightspeed.label.location.TLspLabelLocations;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Caches label locations per view, layer, paint representation and domain object.
 */
public class LabelLocationStore {
  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLspLabelLocations.class );

  private final Map<ILspView, Map<ILspLayer, Map<TLspPaintRepresentation, Map<Object, SublabelLocations>>>> labelLocations
      = new WeakHashMap<ILspView, Map<ILspLayer, Map<TLspPaintRepresentation, Map<Object, SublabelLocations>>>>( 1 );
  /**
   * When true, an invisible label is removed from the store rather than kept; see updateLocation.
   */
  private final boolean pruneInvisible;

  /**
   * Creates a location store, possibly only storing visible labels.
   * @param aPruneInvisible true when only visible labels are stored, false when all labels are stored.
   */
  public LabelLocationStore( boolean aPruneInvisible ) {
    pruneInvisible = aPruneInvisible;
  }

  /**
   * Logs, per layer and paint representation, the number of domain objects and the total number of
   * sublabel locations; three objects holding five labels log as 3/5. It returns at once unless
   * trace logging is on, so no counting happens otherwise.
   */
  public synchronized void traceStatistics() {
    if ( !sLogger.isTraceEnabled() ) {
      return;
    }
    for ( Map.Entry<ILspView,Map<ILspLayer,Map<TLspPaintRepresentation,Map<Object,SublabelLocations>>>> vEntry : labelLocations.entrySet() ) {
      for ( Map.Entry<ILspLayer,Map<TLspPaintRepresentation,Map<Object,SublabelLocations>>> lEntry : vEntry.getValue().entrySet() ) {
        for ( Map.Entry<TLspPaintRepresentation,Map<Object,SublabelLocations>> prEntry : lEntry.getValue().entrySet() ) {
          int lvCount = 0;
          for ( Map.Entry<Object,SublabelLocations> doEntry : prEntry.getValue().entrySet() ) {
            lvCount += doEntry.getValue().size();
          }

          sLogger.trace( "Locations "+( pruneInvisible ? "visible" : "all" )+" = "+ prEntry.getValue().size()+"/"+lvCount+" obj/lab for "+prEntry.getKey()+"/"+lEntry.getKey() );
        }
      }
    }
  }

  /**
   * Never returns null: a missing level at any depth gives a LocationInfo with a null location and
   * visibility false, the same as for a label never stored.
   */
  public synchronized ALspLabelLocations.LocationInfo getLabelLocation( ILspView aView, TLspLabelID aLabel ) {
    Map<ILspLayer,Map<TLspPaintRepresentation,Map<Object,SublabelLocations>>> viewData = labelLocations.get( aView );
    if ( viewData == null ) {
      return new ALspLabelLocations.LocationInfo( aLabel, null, false );
    }
    Map<TLspPaintRepresentation,Map<Object,SublabelLocations>> layerData = viewData.get( aLabel.getLayer() );
    if ( layerData == null ) {
      return new ALspLabelLocations.LocationInfo( aLabel, null, false );
    }
    Map<Object,SublabelLocations> prData = layerData.get( aLabel.getPaintRepresentation() );
    if ( prData == null ) {
      return new ALspLabelLocations.LocationInfo( aLabel, null, false );
    }
    SublabelLocations doData = prData.get( aLabel.getDomainObject() );
    if ( doData == null ) {
      return new ALspLabelLocations.LocationInfo( aLabel, null, false );
    }
    return doData.getLocationInfo( aLabel );
  }

  /**
   * A null layer collects from all layers of the view and a null paint representation from all
   * paint representations, so passing both null lists every stored label of the view. The result
   * is a new list, empty for an unknown view.
   */
  public synchronized Iterable<ALspLabelLocations.LocationInfo> getLocations( ILspView aView, ILspLayer aLayer, TLspPaintRepresentation aPaintRepresentation ) {
    Collection<ALspLabelLocations.LocationInfo> result = new ArrayList<ALspLabelLocations.LocationInfo>(  );

    Map<ILspLayer,Map<TLspPaintRepresentation,Map<Object,SublabelLocations>>> viewData = labelLocations.get( aView );
    if ( viewData == null ) {
      return result;
    }
    if ( aLayer != null ) {
      Map<TLspPaintRepresentation,Map<Object,SublabelLocations>> layerData = viewData.get( aLayer );
      collectLocations( layerData, aLayer, aPaintRepresentation, result );
    } else {
      for ( Map.Entry<ILspLayer,Map<TLspPaintRepresentation,Map<Object,SublabelLocations>>> entry : viewData.entrySet() ) {
        ILspLayer layer = entry.getKey();
        Map<TLspPaintRepresentation,Map<Object,SublabelLocations>> layerData = entry.getValue();
        collectLocations( layerData, layer, aPaintRepresentation, result );
      }
    }
    return result;
  }

  /**
   * A null aLayerData, for a layer without stored labels, adds nothing.
   */
  private void collectLocations( Map<TLspPaintRepresentation, Map<Object, SublabelLocations>> aLayerData, ILspLayer aLayer, TLspPaintRepresentation aPaintRepresentation, Collection<ALspLabelLocations.LocationInfo> aResult ) {
    if ( aLayerData == null ) {
      return;
    }
    if ( aPaintRepresentation != null ) {
      Map<Object,SublabelLocations> prData = aLayerData.get( aPaintRepresentation );
      collectPaintRepresentationLocations( prData, aLayer, aPaintRepresentation, aResult );
    } else {
      for ( Map.Entry<TLspPaintRepresentation,Map<Object,SublabelLocations>> entry : aLayerData.entrySet() ) {
        TLspPaintRepresentation paintRepresentation = entry.getKey();
        Map<Object,SublabelLocations> prData = entry.getValue();
        collectPaintRepresentationLocations( prData, aLayer, paintRepresentation, aResult );
      }
    }
  }

  private void collectPaintRepresentationLocations( Map<Object, SublabelLocations> aPaintRepresentationData, ILspLayer aLayer, TLspPaintRepresentation aPaintRepresentation, Collection<ALspLabelLocations.LocationInfo> aResult ) {
    if ( aPaintRepresentationData == null ) {
      return;
    }
    for ( Map.Entry<Object,SublabelLocations> doEntry : aPaintRepresentationData.entrySet() ) {
      Object domainObject= doEntry.getKey();
      SublabelLocations doData = doEntry.getValue();
      doData.collectInfos( domainObject, aLayer, aPaintRepresentation, aResult );
    }
  }

  /**
   * Stores or removes one label's location and returns whether anything changed. The label is
   * pruned instead of stored when it is invisible and either the store prunes invisible labels or
   * there is no location; && binds tighter than ||. With aPruneInvisible false, an invisible label
   * with a location is still stored, while an invisible label with a null location is removed. A
   * visible label is always stored, even with a null location.
   */
  public synchronized boolean updateLocation( ILspView aView, TLspLabelID aLabel, ALspLabelLocation aLocation, boolean aVisible ) {
    boolean prune = pruneInvisible && !aVisible || aLocation == null && !aVisible;

    Map<ILspLayer,Map<TLspPaintRepresentation,Map<Object,SublabelLocations>>> viewData = labelLocations.get( aView );
    if ( viewData == null ) {
      // Pruning a label whose level does not exist changes nothing, so no maps are created for it
      // and false is returned; the same holds at each level below.
      if ( prune ) {
        return false;
      }
      viewData = new TLcdWeakIdentityHashMap<ILspLayer,Map<TLspPaintRepresentation,Map<Object,SublabelLocations>>>( 1 );
      labelLocations.put( aView, viewData );
    }
    Map<TLspPaintRepresentation,Map<Object,SublabelLocations>> layerData = viewData.get( aLabel.getLayer() );
    if ( layerData == null ) {
      if ( prune ) {
        return false;
      }
      layerData = new TLcdWeakIdentityHashMap<TLspPaintRepresentation,Map<Object,SublabelLocations>>( 1 );
      viewData.put( aLabel.getLayer(), layerData );
    }
    Map<Object,SublabelLocations> prData = layerData.get( aLabel.getPaintRepresentation() );
    if ( prData == null ) {
      if ( prune ) {
        return false;
      }
      prData = new TLcdWeakIdentityHashMap<Object,SublabelLocations>( 1 );
      layerData.put( aLabel.getPaintRepresentation(), prData );
    }
    SublabelLocations doData = prData.get( aLabel.getDomainObject() );
    if ( doData == null ) {
      if ( prune ) {
        return false;
      }
      doData = new SublabelLocations();
      prData.put( aLabel.getDomainObject(), doData );
    }

    boolean hasChanged;
    if ( !prune ) {
      hasChanged = doData.setLocation( aLabel, aLocation, aVisible );
    } else {
      // hasChanged is true only when the sublabel was actually present.
      hasChanged = doData.remove( aLabel.getSubLabelID() );
      // Empty levels are removed bottom-up. Each check can only succeed if the level below it was
      // just removed, so a store that held only this label ends with no entry for the view at all.
      if ( doData.size() == 0 ) {
        prData.remove( aLabel.getDomainObject() );
      }
      if ( prData.isEmpty() ) {
        layerData.remove( aLabel.getPaintRepresentation() );
      }
      if ( layerData.isEmpty() ) {
        viewData.remove( aLabel.getLayer() );
      }
      if ( viewData.isEmpty() ) {
        labelLocations.remove( aView );
      }
    }
    return hasChanged;
  }

  public synchronized void checkConsistency() {
    for ( Map.Entry<ILspView,Map<ILspLayer,Map<TLspPaintRepresentation,Map<Object,SublabelLocations>>>> entry : labelLocations.entrySet() ) {
      Map<ILspLayer,Map<TLspPaintRepresentation,Map<Object,SublabelLocations>>> layerMap = entry.getValue();
      for ( Map.Entry<ILspLayer,Map<TLspPaintRepresentation,Map<Object,SublabelLocations>>> layerEntry : layerMap.entrySet() ) {
        Map<TLspPaintRepresentation,Map<Object,SublabelLocations>> paintRepresentationMap = layerEntry.getValue();
        for ( Map.Entry<TLspPaintRepresentation,Map<Object,SublabelLocations>> paintRepresentationEntry : paintRepresentationMap.entrySet() ) {
          Map<Object,SublabelLocations> objectEntry = paintRepresentationEntry.getValue();
          objectEntry.size();
        }
      }
    }
  }

  /**
   * Stores the locations of the sublabels of one domain object; a single sublabel is kept without a map.
   */
  private static class SublabelLocations {
    /**
     * At most one of the two forms holds records. While sublabelId is non-null, the single record
     * is in these two fields and sublabelRecords is null. Once a second sublabel ID arrives, both
     * records move into the map, and these fields stay null for as long as the map exists.
     */
    private Object sublabelId = null;
    private LocationRecord locationRecord = null;
    private Map<Object, LocationRecord> sublabelRecords = null;

    /**
     * Returns true only when a record for the ID was present and has been removed.
     */
    public boolean remove( Object aSublabelId ) {
      if ( sublabelId != null && sublabelId.equals( aSublabelId ) ) {
        sublabelId = null;
        locationRecord = null;
        return true;
      }
      return sublabelRecords != null && sublabelRecords.remove( aSublabelId ) != null;
    }

    /**
     * For an existing record, a change is a visibility flip, the location going from non-null to
     * null, or a location that is neither the same instance as the previous one nor equal to it. A
     * changed location of the same class as the stored one is copied into the stored instance with
     * copyFrom; otherwise it is cloned. An unchanged label keeps its old record and the method
     * returns false.
     */
    public boolean setLocation( TLspLabelID aLabelID, ALspLabelLocation aLocation, boolean aVisible ) {
      LocationRecord labelData = getRecord( aLabelID.getSubLabelID() );
      if ( labelData != null ) {
        ALspLabelLocation previousLocation = labelData.getLocation();
        boolean previousVisible = labelData.isVisible();
        boolean hasChanged = ( aVisible != previousVisible );

        if ( aLocation == null && previousLocation != null ) {
          hasChanged = true;
        } else if ( aLocation != previousLocation && !aLocation.equals( previousLocation ) ) {
          if ( previousLocation != null && previousLocation.getClass() == aLocation.getClass() ) {
            // Updates the stored instance in place instead of allocating a clone.
            previousLocation.copyFrom( aLocation );
            aLocation = previousLocation;
            hasChanged = true;
          } else {
            aLocation = aLocation.clone();
            hasChanged = true;
          }
        }

        // Records are immutable, so a change replaces the whole record.
        if ( hasChanged ) {
          putRecord( aLabelID.getSubLabelID(), new LocationRecord( aLocation, aVisible ) );
        }
        return hasChanged;
      } else {
        // A new record stores a clone of the location, or null when there is none.
        labelData = new LocationRecord( aLocation == null ? null : aLocation.clone(), aVisible );
        putRecord( aLabelID.getSubLabelID(), labelData );
        return true;
      }
    }

    /**
     * Checks the single slot first, then the map, and returns null when neither holds the ID.
     */
    private LocationRecord getRecord( Object aSublabelID ) {
      if ( sublabelId != null && sublabelId.equals( aSublabelID ) ) {
        return locationRecord;
      } else {
        return sublabelRecords == null ? null : sublabelRecords.get( aSublabelID );
      }
    }

    /**
     * There are three cases. An ID already in the single slot is replaced there. An empty holder
     * takes the ID into the single slot. Any other ID is added to the map, which is first created,
     * and given the single record, when the single slot is occupied. Storing sublabels "a" and
     * then "b" thus leaves a map with both and an empty single slot.
     */
    private void putRecord( Object aSublabelID, LocationRecord aLabelData ) {
      if ( sublabelId != null && sublabelId.equals( aSublabelID ) ) {
        locationRecord = aLabelData;
      } else if ( sublabelId == null && sublabelRecords == null ) {
        sublabelId = aSublabelID;
        locationRecord = aLabelData;
      } else {
        if ( sublabelId != null ) {
          //create map
          sublabelRecords = new HashMap<Object, LocationRecord>();
          sublabelRecords.put( sublabelId, locationRecord );
          sublabelId = null;
          locationRecord = null;
        }
        sublabelRecords.put( aSublabelID, aLabelData );
      }
    }

    /**
     * Same fallback as the store: an unknown sublabel gives a null location and visibility false.
     */
    public ALspLabelLocations.LocationInfo getLocationInfo( TLspLabelID aLabel ) {
      if ( sublabelId != null && sublabelId.equals( aLabel.getSubLabelID() ) ) {
        return new ALspLabelLocations.LocationInfo( aLabel, locationRecord.getLocation(), locationRecord.isVisible() );
      }
      LocationRecord labelData = sublabelRecords == null ? null : sublabelRecords.get( aLabel.getSubLabelID() );
      if ( labelData == null ) {
        return new ALspLabelLocations.LocationInfo( aLabel, null, false );
      } else {
        return new ALspLabelLocations.LocationInfo( aLabel, labelData.getLocation(), labelData.isVisible() );
      }
    }

    /**
     * Gives 1 for the single slot, the map size otherwise, and 0 when empty; this relies on the
     * two forms never holding records at once.
     */
    public int size() {
      return sublabelId != null ? 1 : sublabelRecords != null ? sublabelRecords.size() : 0;
    }

    /**
     * Rebuilds each stored sublabel's TLspLabelID from the given keys, since the holder keeps only
     * sublabel IDs.
     */
    public void collectInfos( Object aDomainObject, ILspLayer aLayer, TLspPaintRepresentation aPaintRepresentation, Collection<ALspLabelLocations.LocationInfo> aResult ) {
      if ( sublabelId != null ) {
        TLspLabelID label = new TLspLabelID( aLayer, aPaintRepresentation, aDomainObject, sublabelId );
        aResult.add( new ALspLabelLocations.LocationInfo( label, locationRecord.getLocation(), locationRecord.isVisible() ) );
      } else if ( sublabelRecords != null ) {
        for ( Map.Entry<Object, LocationRecord> entry : sublabelRecords.entrySet() ) {
          LocationRecord labelData = entry.getValue();
          TLspLabelID label = new TLspLabelID( aLayer, aPaintRepresentation, aDomainObject, entry.getKey() );
          aResult.add( new ALspLabelLocations.LocationInfo( label, labelData.getLocation(), labelData.isVisible() ) );
        }
      }
    }
  }

  /**
   * Immutable pair of location and visibility; the location may be null for a visible label stored
   * without one.
   */
  private static class LocationRecord {
    private final ALspLabelLocation location;
    private final boolean visible;

    public LocationRecord( ALspLabelLocation aLocation, boolean aVisible ) {
      location = aLocation;
      visible = aVisible;
    }

    public ALspLabelLocation getLocation() {
      return location;
    }

    public boolean isVisible() {
      return visible;
    }
  }
}
