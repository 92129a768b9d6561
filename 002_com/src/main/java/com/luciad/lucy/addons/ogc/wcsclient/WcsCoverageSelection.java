/*
 * Carries the map component a coverage choice is made for, together with the connected WcsClient,
 * which may be null.
 */
package com.luciad.lucy.addons.ogc.wcsclient;

import com.luciad.internal.lucy.util.connections.DataSourceHolder;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.model.ILcdDataSource;
import com.luciad.ogc.wcs.client.WcsClient;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

final class WcsCoverageSelection extends DataSourceHolder<WcsClient, ILcdDataSource> {
  private final WcsClient client;
  
  WcsCoverageSelection(ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> view) {
    // Leaves the client null, so WcsCoverageHandler returns no coverages and no service
    // description for this selection.
    this(view, null);
  }
  
  WcsCoverageSelection(ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> view, WcsClient client) {
    super(view, null);
    this.client = client;
  }
  
  public WcsClient getClient() {
    return this.client;
  }
}
