/*
 * Holds one filter string; unlike the request types, it has no service or version.
 */
package com.luciad.internal.fusion.core;

public class TLinGetStatistics {

  private String filter;

  public TLinGetStatistics(String aFilter) {
    filter = aFilter;
  }

  public String getFilter() {
    return filter;
  }
}
