/*
 * Builds a comparator from an OGC sort-by. Each sort property's XPath is turned into a property
 * retriever, and the values it retrieves are compared by compareValues. The comparators of the
 * properties are then chained in the order the sort-by lists them.
 */
package com.luciad.internal.ogc.filter;

import com.luciad.ogc.filter.evaluator.ILcdPropertyRetriever;
import com.luciad.ogc.filter.evaluator.ILcdPropertyRetrieverProvider;
import com.luciad.ogc.filter.model.TLcdOGCSortBy;
import com.luciad.ogc.filter.model.TLcdOGCSortProperty;

import java.util.Comparator;

/**
 * Helpers for evaluating OGC filter model objects.
 */
public final class TLinOGCFilterUtil {

  private TLinOGCFilterUtil() {
  }

  /**
   * Returns the order a sort-by defines: objects compare on the value of the first sort property,
   * then on the next, and so on, each ascending or descending. Values that are not mutually
   * comparable compare as their string forms; objects without a value come first in ascending
   * order.
   */
  public static Comparator<Object> asComparator(TLcdOGCSortBy aSortBy, ILcdPropertyRetrieverProvider aPropertyRetrieverProvider) {
    // Starts from a comparator that finds all objects equal, so the first thenComparing lets the
    // first property decide. A sort-by with no properties leaves every pair equal.
    Comparator<Object> result = (a, b) -> 0;
    for (TLcdOGCSortProperty sortProperty : aSortBy.getSortProperties()) {
      ILcdPropertyRetriever retriever = aPropertyRetrieverProvider.getPropertyRetriever(sortProperty.getPropertyName().getXPath());
      Comparator<Object> byValue = Comparator.comparing(retriever::retrieveProperty, Comparator.nullsFirst(TLinOGCFilterUtil::compareValues));
      // Reversing the whole byValue comparator also flips nullsFirst, so in descending order
      // objects without a value come last.
      result = result.thenComparing(sortProperty.getSortOrder() == TLcdOGCSortProperty.ASCENDING ? byValue : byValue.reversed());
    }
    return result;
  }

  @SuppressWarnings("unchecked")
  private static int compareValues(Object aFirst, Object aSecond) {
    // Numbers of different classes compare by their double value: Integer 3 against Double 2.5
    // gives a positive result.
    if (aFirst instanceof Number && aSecond instanceof Number) {
      return Double.compare(((Number) aFirst).doubleValue(), ((Number) aSecond).doubleValue());
    }
    // Only used when the second value is an instance of the first value's class, so compareTo
    // never gets an argument of a foreign type.
    if (aFirst instanceof Comparable && aFirst.getClass().isInstance(aSecond)) {
      return ((Comparable<Object>) aFirst).compareTo(aSecond);
    }
    // Fallback by string form: the number 9 against the string "10" compares "9" with "10" and
    // gives a positive result.
    return String.valueOf(aFirst).compareTo(String.valueOf(aSecond));
  }
}
