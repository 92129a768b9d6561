package com.luciad.format.s52;

import com.luciad.format.s57.TextValue;
import com.luciad.util.logging.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Associates a value with an S57 feature.
 */
class FeatureValueMap {

  /**
   * Row counts below this index the array directly, and larger ones go to overflowSlots.
   */
  private static final int SLOT_COUNT = 400;
  private static Logger sLogger =
      com.luciad.util.logging.LoggerFactory.getLogger( FeatureValueMap.class.getName() );

  private Object defaultValue;
  private Object nullFeatureValue;

  // The slots array contains either a single entry (a FeatureValueEntry instance),
  // or a list of entries (List instance)
  private Object[] slots = new Object[SLOT_COUNT];
  private Map<Integer, Object> overflowSlots = new HashMap<Integer, Object>();

  /**
   * get and put share this object's lock, and the lists inside slots are only touched while it is
   * held.
   */
  public synchronized Object get( Object aOSupport ) {
    com.luciad.format.s57.Spatial feature = (com.luciad.format.s57.Spatial) aOSupport;
    // For row count 148, a missing getHole(117) or one with an empty description gives
    // nullFeatureValue before any slot lookup.
    if( feature.getRowCount() == 148 ) {
      TextValue info = feature.getHole( 117 );
      if( info == null || "".equals( info.getDescription() ) ) {
        // no information present, return null value
        return nullFeatureValue;
      }
    }

    Object entryOrList = slot( feature.getRowCount() );
    if( entryOrList == null ) {
      return defaultValue;
    }
    // A slot holding a single entry returns its value without any overlap check.
    if( !(entryOrList instanceof List) ) {
      return ((FeatureValueEntry) entryOrList).getValue();
    }

    List list = (List) entryOrList;
    FeatureValueEntry anyEntry = null;
    // The first overlapping entry in insertion order wins. An entry whose feature has column count
    // 0 is used only when none overlap, and the last such entry wins.
    for( int i = 0, c = list.size(); i < c; i++ ) {
      FeatureValueEntry entry = (FeatureValueEntry) list.get( i );
      if( entry.getFeature().getColumnCount() == 0 ) {
        // remember the entry that applies to any feature
        anyEntry = entry;
      } else if( entry.getFeature().overlaps( feature ) ) {
        return entry.getValue();
      }
    }
    if( anyEntry != null ) {
      return anyEntry.getValue();
    } else {
      return defaultValue;
    }
  }

  public synchronized Object put( Object aOSupport, Object aValue ) {
    com.luciad.format.s57.Spatial feature = (com.luciad.format.s57.Spatial) aOSupport;
    // A null feature sets the default and returns the new value, not the old one.
    if( feature == null ) {
      defaultValue = aValue;
      return this.defaultValue;
    }

    int nameRef = feature.getRowCount();
    // Unlike get, only a null getHole(117) goes to nullFeatureValue here, so an empty description
    // is stored as an ordinary entry.
    if( feature.getRowCount() == 148 ) {
      TextValue info = feature.getHole( 117 );
      if( info == null ) {
        nullFeatureValue = aValue;
        return null;
      }
    }

    // Entries are never replaced, only added, so putting the same feature twice keeps both.
    FeatureValueEntry entry = new FeatureValueEntry( feature, aValue );
    Object current = slot( nameRef );
    if( current == null ) {
      return setSlot( nameRef, entry );
    } else if( !(current instanceof List) ) {
      List list2 = new ArrayList();
      list2.add( current );
      list2.add( entry );
      return setSlot( nameRef, list2 );
    } else {
      List list = (List) current;
      list.add( entry );
      return list;
    }
  }

  private Object slot( int ref ) {
    return ref < SLOT_COUNT ? slots[ref] : overflowSlots.get( ref );
  }

  private Object setSlot( int ref, Object value ) {
    if( ref < SLOT_COUNT ) {
      Object result = slots[ref];
      slots[ref] = value;
      return result;
    } else {
      return overflowSlots.put( ref, value );
    }
  }

}
