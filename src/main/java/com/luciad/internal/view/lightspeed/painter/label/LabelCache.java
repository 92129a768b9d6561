/*
 * Stores one value per label in four nested levels, all keyed from the TLspLabelID. The levels are
 * a WeakHashMap by layer, a HashMap by paint representation, a TLcdWeakIdentityHashMap by domain
 * object and a HashMap by sublabel ID. put creates missing levels; get and remove walk them and
 * return null at the first missing one, and remove also drops levels that become empty. getEntries
 * flattens the levels into Entry snapshots, either for one layer and paint representation or for
 * everything. Each public method is synchronized on the cache, and the private collectors run only
 * from getEntries, so the nested maps are read and changed under that lock.
 */
package com.luciad.internal.view.lightspeed.painter.label;

import com.luciad.util.collections.TLcdWeakIdentityHashMap;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Cache with an efficient lookup based on layer, paint representation, domain object and sublabel ID.
 */
public class LabelCache<T> {
  /**
   * Being a WeakHashMap, it lets the whole subtree of a layer be dropped once the layer is
   * otherwise unreachable.
   */
  private final WeakHashMap<ILspLayer, HashMap<TLspPaintRepresentation, TLcdWeakIdentityHashMap<Object, HashMap<Object, T>>>> entriesByLayer
      = new WeakHashMap<ILspLayer, HashMap<TLspPaintRepresentation, TLcdWeakIdentityHashMap<Object, HashMap<Object, T>>>>(  );

  /**
   * A null result means either no entry or a stored null value; the two cases are not told apart.
   */
  public synchronized T get( TLspLabelID aId ) {
    HashMap<TLspPaintRepresentation, TLcdWeakIdentityHashMap<Object, HashMap<Object, T>>> prs = entriesByLayer.get( aId.getLayer() );
    if ( prs == null ) {
      return null;
    }
    TLcdWeakIdentityHashMap<Object, HashMap<Object, T>> objects = prs.get( aId.getPaintRepresentation() );
    if ( objects == null ) {
      return null;
    }
    HashMap<Object, T> sublabelIDs = objects.get( aId.getDomainObject() );
    if ( sublabelIDs == null ) {
      return null;
    }
    return sublabelIDs.get( aId.getSubLabelID() );
  }

  /**
   * Replaces any value already stored under the same four keys.
   */
  public synchronized void put( TLspLabelID aId, T aValue ) {
    HashMap<TLspPaintRepresentation, TLcdWeakIdentityHashMap<Object, HashMap<Object, T>>> prs = entriesByLayer.get( aId.getLayer() );
    if ( prs == null ) {
      prs = new HashMap<TLspPaintRepresentation, TLcdWeakIdentityHashMap<Object, HashMap<Object, T>>>(  );
      entriesByLayer.put( aId.getLayer(), prs );
    }
    TLcdWeakIdentityHashMap<Object, HashMap<Object, T>> objects = prs.get( aId.getPaintRepresentation() );
    if ( objects == null ) {
      objects = new TLcdWeakIdentityHashMap<Object, HashMap<Object, T>>(  );
      prs.put( aId.getPaintRepresentation(), objects );
    }
    HashMap<Object, T> sublabelIDs = objects.get( aId.getDomainObject() );
    if ( sublabelIDs == null ) {
      sublabelIDs = new HashMap<Object, T>(  );
      objects.put( aId.getDomainObject(), sublabelIDs );
    }
    sublabelIDs.put( aId.getSubLabelID(), aValue );
  }

  /**
   * A null in either argument selects every entry of every layer, not a partial filter; for
   * example a layer with a null paint representation returns entries of all layers. With both set,
   * the result is null when the layer or the paint representation has no map, whereas the
   * all-entries path returns a possibly empty list. Either way the list is newly built under the
   * lock, so later cache changes do not alter it.
   */
  public synchronized Iterable<Entry> getEntries( ILspLayer aLayer, TLspPaintRepresentation aPaintRepresentation ) {
    if ( aLayer == null || aPaintRepresentation == null ) {
      return getAllEntries();
    }
    return getEntriesFor( aLayer, aPaintRepresentation );
  }

  private Iterable<Entry> getAllEntries() {
    List<Entry> entries = new ArrayList<Entry>(  );
    for ( ILspLayer layer : entriesByLayer.keySet() ) {
      HashMap<TLspPaintRepresentation, TLcdWeakIdentityHashMap<Object, HashMap<Object, T>>> prs = entriesByLayer.get( layer );
      if ( prs == null ) {
        continue;
      }
      for ( Map.Entry<TLspPaintRepresentation, TLcdWeakIdentityHashMap<Object, HashMap<Object, T>>> entry : prs.entrySet() ) {
        TLspPaintRepresentation pr = entry.getKey();
        TLcdWeakIdentityHashMap<Object, HashMap<Object, T>> objects = entry.getValue();
        if ( objects == null ) {
          continue;
        }
        // The cast through a raw Set gives the loop typed Map.Entry pairs; it is unchecked.
        for ( Map.Entry<Object, HashMap<Object, T>> objectEntry : (Set<Map.Entry<Object, HashMap<Object, T>>>) (Set) objects.entrySet() ) {
          Object domainObject = objectEntry.getKey();
          HashMap<Object, T> sublabelIDs = objectEntry.getValue();
          if ( sublabelIDs == null ) {
            continue;
          }
          for ( Map.Entry<Object, T> sublabelIDEntry : sublabelIDs.entrySet() ) {
            Object sublabelID = sublabelIDEntry.getKey();
            T value = sublabelIDEntry.getValue();
            // Null values are skipped, so a null stored with put never shows up here, though the
            // maps put created for it stay.
            if ( value == null ) {
              continue;
            }
            entries.add( new Entry( layer, pr, domainObject, sublabelID, value ) );
          }
        }
      }
    }
    return entries;
  }

  private Iterable<Entry> getEntriesFor( ILspLayer aLayer, TLspPaintRepresentation aPaintRepresentation ) {
    HashMap<TLspPaintRepresentation, TLcdWeakIdentityHashMap<Object, HashMap<Object, T>>> prs = entriesByLayer.get( aLayer );
    if ( prs == null ) {
      return null;
    }
    TLcdWeakIdentityHashMap<Object, HashMap<Object, T>> objects = prs.get( aPaintRepresentation );
    if ( objects == null ) {
      return null;
    }
    List<Entry> entries = new ArrayList<Entry>(  );
    for ( Map.Entry<Object, HashMap<Object, T>> entry : (Set<Map.Entry<Object, HashMap<Object, T>>>) (Set) objects.entrySet() ) {
      Object domainObject = entry.getKey();
      HashMap<Object, T> sublabelIDs = entry.getValue();
      if ( sublabelIDs == null ) {
        continue;
      }
      for ( Map.Entry<Object, T> sublabelIDEntry : sublabelIDs.entrySet() ) {
        Object sublabelID = sublabelIDEntry.getKey();
        T value = sublabelIDEntry.getValue();
        if ( value == null ) {
          continue;
        }
        entries.add( new Entry( aLayer, aPaintRepresentation, domainObject, sublabelID, value ) );
      }
    }
    return entries;
  }

  /**
   * Returns the removed value, or null. Levels that become empty are then removed from the
   * sublabel map up to the layer. So a put followed by a remove of the same single label leaves no
   * maps behind, and getEntriesFor returns null again for that layer and paint representation.
   */
  public synchronized T remove( TLspLabelID aLabel ) {
    HashMap<TLspPaintRepresentation, TLcdWeakIdentityHashMap<Object, HashMap<Object, T>>> prs = entriesByLayer.get( aLabel.getLayer() );
    if ( prs == null ) {
      return null;
    }
    TLcdWeakIdentityHashMap<Object, HashMap<Object, T>> objects = prs.get( aLabel.getPaintRepresentation() );
    if ( objects == null ) {
      return null;
    }
    HashMap<Object, T> sublabelIDs = objects.get( aLabel.getDomainObject() );
    if ( sublabelIDs == null ) {
      return null;
    }
    T removedValue = sublabelIDs.remove( aLabel.getSubLabelID() );

    if ( sublabelIDs.size() == 0 ) {
      objects.remove( aLabel.getDomainObject() );
      if ( objects.size() == 0 ) {
        prs.remove( aLabel.getPaintRepresentation() );
        if ( prs.size() == 0 ) {
          entriesByLayer.remove( aLabel.getLayer() );
        }
      }
    }
    return removedValue;
  }

  /**
   * An inner class so it shares the cache's T. The private constructor means only the cache
   * creates entries, each holding the keys and value as they were when collected.
   */
  public class Entry {
    private final ILspLayer layer;
    private final TLspPaintRepresentation paintRepresentation;
    private final Object fDomainObject;
    private final Object subLabelID;
    private final T entry;

    private Entry( ILspLayer aLayer, TLspPaintRepresentation aPaintRepresentation, Object aDomainObject, Object aSubLabelID, T aEntry ) {
      layer = aLayer;
      paintRepresentation = aPaintRepresentation;
      fDomainObject = aDomainObject;
      subLabelID = aSubLabelID;
      entry = aEntry;
    }

    public ILspLayer getLayer() {
      return layer;
    }

    public TLspPaintRepresentation getPaintRepresentation() {
      return paintRepresentation;
    }

    public Object getDomainObject() {
      return fDomainObject;
    }

    public Object getSubLabelID() {
      return subLabelID;
    }

    public T getEntry() {
      return entry;
    }
  }
}
