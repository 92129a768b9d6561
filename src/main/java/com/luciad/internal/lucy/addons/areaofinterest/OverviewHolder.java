/*
 * Owns one CompositeGXYProvider, created with the holder and always returned by getOverview.
 */
package com.luciad.internal.lucy.addons.areaofinterest;

public class OverviewHolder {

  private final CompositeGXYProvider state = new CompositeGXYProvider();

  public CompositeGXYProvider getOverview() {
    return state;
  }

}
