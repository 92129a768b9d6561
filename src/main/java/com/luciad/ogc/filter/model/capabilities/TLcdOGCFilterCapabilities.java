/*
 * Holds two lists of operator names, spatial and comparison, which start empty; the getters return
 * the live lists, so callers fill and read them directly.
 */
package com.luciad.ogc.filter.model.capabilities;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>The filter capabilities of a service: the names of the spatial operators (BBOX, Intersects,
 * ...) and comparison operators (PropertyIsEqualTo, ...) that its filters may use. Similar to the
 * OGC's <code>ogc:Filter_Capabilities</code> XML element.</p>
 */
public class TLcdOGCFilterCapabilities {

  private final List<String> spatialOperators = new ArrayList<>();
  private final List<String> comparisonOperators = new ArrayList<>();

  public List<String> getSpatialOperators() {
    return spatialOperators;
  }

  public List<String> getComparisonOperators() {
    return comparisonOperators;
  }
}
