/*
 * Builds, over a sequence of data objects, the minimum and maximum seen for each numeric property
 * of a type. The caller passes the same map for every object; intervals in it are created on first
 * sight and then widened in place.
 */
package com.luciad.internal.datamodel;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.util.TLcdInterval;

import java.util.Map;

/**
 * Takes the attribute values of data objects over into a summary per property.
 */
public final class AttributeCopier {

  private AttributeCopier() {
  }

  /**
   * Widens, for each numeric property of the type that the object has a value for, the range of that
   * property in the map to include the value; a property seen the first time gets the range of its
   * value alone.
   */
  public static void copy(TLcdDataType aDataType, ILcdDataObject aObject, Map<TLcdDataProperty, TLcdInterval> aRanges) {
    for (TLcdDataProperty property : aDataType.getProperties()) {
      // A property without a value is handled like one with a non-number value: it is skipped and
      // gets no interval.
      Object value = aObject.hasValue(property) ? aObject.getValue(property) : null;
      if (value instanceof Number) {
        double number = ((Number) value).doubleValue();
        TLcdInterval range = aRanges.get(property);
        // Values 5 and then 2 give [5,5] after the first object and [2,5] after the second.
        if (range == null) {
          aRanges.put(property, new TLcdInterval(number, number));
        } else {
          range.setMin(Math.min(range.getMin(), number));
          range.setMax(Math.max(range.getMax(), number));
        }
      }
    }
  }
}
