/*
 * Maps S-57 features to values, grouping entries by object class. put stores an entry under the
 * feature's object class, in an array slot for classes below 400 and in a map otherwise; a slot
 * holds one entry or, from the second entry on, a list in insertion order. get looks up the slot
 * of the given feature and picks the first entry whose identifier is similar, falling back to an
 * attribute-less entry, then to the default value. Object class 148 with attribute 117 is handled
 * apart through nullFeatureValue, and put(null, value) sets the default.
 */
package com.luciad.format.s52;

import com.luciad.format.s57.ILcdS57Attribute;
import com.luciad.format.s57.ILcdS57Identifier;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Associates a value with an S57 feature.
 */
class IdentifierValueMap {

  /**
   * Object class codes below this index use the array directly, and larger ones go to overflowSlots.
   */
  private static final int SLOT_COUNT = 400;
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( IdentifierValueMap.class.getName() );

  /**
   * Returned by get whenever no entry applies; set only through put with a null feature.
   */
  private Object defaultValue;
  /**
   * Returned by get for object class 148 without a usable attribute 117.
   */
  private Object nullFeatureValue;

  // The slots array contains either a single entry (a FeatureValueEntry instance),
  // or a list of entries (List instance)
  private Object[] slots = new Object[SLOT_COUNT];
  /**
   * Holds the slots of object classes 400 and up; a negative class indexes the array and throws
   * ArrayIndexOutOfBoundsException.
   */
  private Map<Integer, Object> overflowSlots = new HashMap<Integer, Object>();

  /**
   * get and put share this object's lock, and the lists inside slots are only touched while it is
   * held.
   */
  public synchronized Object get( Object aOSupport ) {
    // The argument must be an ILcdS57Identifier; unlike put, a null argument throws
    // NullPointerException here.
    ILcdS57Identifier feature = (ILcdS57Identifier) aOSupport;
    // For object class 148, a missing attribute 117 or one with an empty description gives
    // nullFeatureValue before any slot lookup.
    if( feature.getS57ObjectClass() == 148 ) {
      ILcdS57Attribute info = feature.getS57AttributeForCode( 117 );
      if( info == null || "".equals( info.getStringValue() ) ) {
        // no information present, return null value
        return nullFeatureValue;
      }
    }

    Object entryOrList = slot( feature.getS57ObjectClass() );
    if( entryOrList == null ) {
      return defaultValue;
    }
    // A slot holding a single entry returns its value without any overlap check.
    if( !(entryOrList instanceof List) ) {
      return ((FeatureValueEntry) entryOrList).getValue();
    }

    List list = (List) entryOrList;
    FeatureValueEntry anyEntry = null;
    // The first overlapping entry in insertion order wins. An entry whose identifier has no attributes
    // is used only when none overlap, and the last such entry wins.
    for( int i = 0, c = list.size(); i < c; i++ ) {
      FeatureValueEntry entry = (FeatureValueEntry) list.get( i );
      // For example, with entries [A having attributes, B without any] and a feature similar to A,
      // A's value is returned; for a feature similar to neither, B's value is returned.
      if( entry.getFeature().getS57AttributeCount() == 0 ) {
        // remember the entry that applies to any feature
        anyEntry = entry;
      } else if( entry.getFeature().isSimilar( feature ) ) {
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
    ILcdS57Identifier feature = (ILcdS57Identifier) aOSupport;
    // A null feature sets the default and returns the new value, not the old one.
    if( feature == null ) {
      defaultValue = aValue;
      return this.defaultValue;
    }

    // The slot index is the object class itself, for example class 5 uses slots[5] and class 17000
    // a map entry.
    int nameRef = feature.getS57ObjectClass();
    // Unlike get, only a missing attribute 117 goes to nullFeatureValue here, so an empty description
    // is stored as an ordinary entry.
    if( feature.getS57ObjectClass() == 148 ) {
      ILcdS57Attribute info = feature.getS57AttributeForCode( 117 );
      if( info == null ) {
        nullFeatureValue = aValue;
        return null;
      }
    }

    // Entries are never replaced, only added, so putting the same feature twice keeps both.
    FeatureValueEntry entry = new FeatureValueEntry( feature, aValue );
    Object current = slot( nameRef );
    if( current == null ) {
      // Here put returns what the slot held before, which is null.
      return setSlot( nameRef, entry );
    } else if( !(current instanceof List) ) {
      // The list keeps the existing entry first, so in get earlier entries still win over later
      // similar ones.
      List list2 = new ArrayList();
      list2.add( current );
      list2.add( entry );
      // Returns the single entry that the list replaced, not a previous value for the feature.
      return setSlot( nameRef, list2 );
    } else {
      List list = (List) current;
      list.add( entry );
      // With three or more entries the list itself is returned, so put's result differs by case
      // and does not describe a previous value.
      return list;
    }
  }

  private Object slot( int ref ) {
    return ref < SLOT_COUNT ? slots[ref] : overflowSlots.get( ref );
  }

  /**
   * Returns the previous content of the slot, or null when there was none.
   */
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
