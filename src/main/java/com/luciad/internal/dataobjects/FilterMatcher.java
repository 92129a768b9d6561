/*
 * Tests a filter against a value and then, recursively, against every non-null property value of
 * data objects and every element of lists, returning false at the first rejection.
 */
package com.luciad.internal.dataobjects;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.util.ILcdFunction;

import java.util.List;
import java.util.Set;

/**
 * Decides whether a certain object is matched by the filter recursively.
 */
public final class FilterMatcher {
  public static boolean matchesAll(ILcdFunction aFilter, Object aValue, Set<TLcdDataProperty> aExcludedPropertySet) {
    if (!aFilter.applyOn(aValue)) {
      return false;
    }
    if (aValue instanceof ILcdDataObject) {
      ILcdDataObject lObject = (ILcdDataObject) aValue;
      for (TLcdDataProperty lProperty : lObject.getDataType().getProperties()) {
        Object lPropertyValue = lObject.getValue(lProperty);
        if (lPropertyValue != null) {
          // An excluded property skips its whole subtree; the set is consulted only for non-null
          // values.
          if (aExcludedPropertySet.contains(lProperty)) {
            continue;
          }
          if (!matchesAll(aFilter, lPropertyValue, aExcludedPropertySet)) {
            return false;
          }
        }
      }
    } else if (aValue instanceof List) {
      // List elements, nulls included, are passed on; sets and maps are checked only as a whole.
      for (Object aListElement : (List) aValue) {
        if (!matchesAll(aFilter, aListElement, aExcludedPropertySet)) {
          return false;
        }
      }
    }
    return true;
  }
}
