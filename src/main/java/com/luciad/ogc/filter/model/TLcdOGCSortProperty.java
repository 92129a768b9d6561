/*
 * Pairs an immutable property name with a sort order restricted to ASCENDING (1) or DESCENDING
 * (-1); equality, hash and text follow both.
 */
package com.luciad.ogc.filter.model;

import java.util.Objects;

/**
 * One sort key of a {@link TLcdOGCSortBy}: a property and its sort order. Similar to the OGC's
 * <code>ogc:SortProperty</code> XML element.
 */
public class TLcdOGCSortProperty {

  /**
   * Sorts on increasing values (<code>ASC</code>).
   */
  public static final int ASCENDING = 1;

  /**
   * Sorts on decreasing values (<code>DESC</code>).
   */
  public static final int DESCENDING = -1;

  private final TLcdOGCPropertyName fPropertyName;
  private final int fSortOrder;

  /**
   * @param aPropertyName the property to sort on.
   * @param aSortOrder    {@link #ASCENDING} or {@link #DESCENDING}.
   */
  public TLcdOGCSortProperty(TLcdOGCPropertyName aPropertyName, int aSortOrder) {
    // Any other value, such as 0, is rejected, so a constructed instance always holds 1 or -1.
    if (aSortOrder != ASCENDING && aSortOrder != DESCENDING) {
      throw new IllegalArgumentException("Sort order must be ASCENDING or DESCENDING: " + aSortOrder);
    }
    fPropertyName = aPropertyName;
    fSortOrder = aSortOrder;
  }

  public TLcdOGCPropertyName getPropertyName() {
    return fPropertyName;
  }

  public int getSortOrder() {
    return fSortOrder;
  }

  @Override
  public boolean equals(Object aObject) {
    // The same property sorted both ways gives two unequal sort properties.
    return aObject instanceof TLcdOGCSortProperty
           && fSortOrder == ((TLcdOGCSortProperty) aObject).fSortOrder
           && Objects.equals(fPropertyName, ((TLcdOGCSortProperty) aObject).fPropertyName);
  }

  @Override
  public int hashCode() {
    return Objects.hash(fPropertyName, fSortOrder);
  }

  @Override
  public String toString() {
    // Relies on the constructor check: any order that is not ASCENDING is DESCENDING, so -1 prints
    // " DESC".
    return fPropertyName + (fSortOrder == ASCENDING ? " ASC" : " DESC");
  }
}
