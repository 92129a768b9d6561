/*
 * Walks the properties of a data object depth-first, using a path list shared across the recursion
 * and an identity set of visited objects. Each property name is pushed before its values are
 * examined and popped afterwards. Values are flattened from collections, map values and arrays;
 * nested data objects recurse; any other non-null value is turned into text with toString and
 * tested with the pattern. Each match reaches the callback with a copy of the path at that moment.
 */
package com.luciad.internal.samples.common.search;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdHiddenDataPropertyAnnotation;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Searches the property values of a data object for a pattern: every value (also those of nested data
 * objects and of collections) whose text contains a match is reported with the path of property display
 * names that leads to it. Hidden properties are skipped; a data object that appears again inside
 * itself is not searched twice.
 */
public class DataObjectSearch {

  public void search(ILcdDataObject aDataObject, Pattern aPattern, MatchCallback aCallback) {
    // Each call starts with a fresh path and visited set, so separate searches do not affect each
    // other.
    search(aDataObject, aPattern, aCallback, new ArrayList<String>(), new IdentityHashMap<Object, Boolean>());
  }

  private void search(ILcdDataObject aDataObject, Pattern aPattern, MatchCallback aCallback, List<String> aPath, Map<Object, Boolean> aVisited) {
    // Identity, not equals, decides whether an object was visited, so equal but distinct objects
    // are each searched. Because entries are never removed, an object reached again by another
    // path is searched only under the first path.
    if (aVisited.put(aDataObject, Boolean.TRUE) != null) {
      return;
    }
    TLcdDataType type = aDataObject.getDataType();
    for (TLcdDataProperty property : type.getProperties()) {
      if (property.isAnnotationPresent(TLcdHiddenDataPropertyAnnotation.class)) {
        continue;
      }
      aPath.add(property.getDisplayName());
      for (Object value : values(aDataObject.getValue(property))) {
        if (value instanceof ILcdDataObject) {
          search((ILcdDataObject) value, aPattern, aCallback, aPath, aVisited);
        } else if (value != null) {
          String text = toString(property, value);
          // find matches anywhere in the text; a pattern "ab" matches the value "crab".
          if (text != null && aPattern.matcher(text).find()) {
            // The path is copied because the shared list changes as the walk goes on.
            aCallback.propertyMatched(type, property, value, new ArrayList<String>(aPath));
          }
        }
      }
      // Popping the name here keeps the path matched to the current depth for the next property.
      aPath.remove(aPath.size() - 1);
    }
  }

  private static Collection<?> values(Object aValue) {
    if (aValue instanceof Collection) {
      return (Collection<?>) aValue;
    }
    if (aValue instanceof Map) {
      return ((Map<?, ?>) aValue).values();
    }
    List<Object> values = new ArrayList<Object>();
    // Arrays, like collections, are flattened only one level; an element that is itself a
    // collection is matched by its string. A null value yields one null element, which is then
    // skipped.
    if (aValue != null && aValue.getClass().isArray()) {
      for (int i = 0; i < Array.getLength(aValue); i++) {
        values.add(Array.get(aValue, i));
      }
    } else {
      values.add(aValue);
    }
    return values;
  }

  /**
   * The text that the pattern is matched against: the display name of an enumeration value, else the
   * value's string.
   */
  protected String toString(TLcdDataProperty aProperty, Object aValue) {
    if (aProperty.getType().isEnumeration()) {
      try {
        // Enumeration values are matched by display name; a value that the type rejects falls back
        // to its plain string.
        return aProperty.getType().getDisplayName(aValue);
      } catch (IllegalArgumentException e) {
        return String.valueOf(aValue);
      }
    }
    return String.valueOf(aValue);
  }

  /**
   * Told of each value that matches.
   */
  public interface MatchCallback {
    void propertyMatched(TLcdDataType aDataType, TLcdDataProperty aDataProperty, Object aValue, List<String> aPathToProperty);
  }
}
