/*
 * Collects sort properties in a list that grows through addSortProperty and is read through a
 * read-only view; the first entry is the most significant key.
 */
package com.luciad.ogc.filter.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The sort keys of a query, most significant first. Similar to the OGC's
 * <code>ogc:SortBy</code> XML element.
 */
public class TLcdOGCSortBy implements ILcdOGCSortBy {

  private final List<TLcdOGCSortProperty> fSortProperties = new ArrayList<>();

  public void addSortProperty(TLcdOGCSortProperty aSortProperty) {
    fSortProperties.add(aSortProperty);
  }

  public List<TLcdOGCSortProperty> getSortProperties() {
    return Collections.unmodifiableList(fSortProperties);
  }

  @Override
  public boolean equals(Object aObject) {
    // Order matters here: sorting on a then b is not equal to sorting on b then a.
    return aObject instanceof TLcdOGCSortBy && fSortProperties.equals(((TLcdOGCSortBy) aObject).fSortProperties);
  }

  @Override
  public int hashCode() {
    return fSortProperties.hashCode();
  }

  @Override
  public String toString() {
    return "SortBy" + fSortProperties;
  }
}
