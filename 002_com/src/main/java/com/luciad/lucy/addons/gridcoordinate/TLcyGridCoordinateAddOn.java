/*
 * Add-on that, in plugInto, loads properties for its config source, then creates and plugs in a
 * GridCoordinateSettingsPanel that uses this class's prefixes. It also registers a listener object
 * as a service with the environment. unplugFrom unplugs the panel, if one was created, and removes
 * that service.
 */
package com.luciad.lucy.addons.gridcoordinate;

import com.luciad.lucy.util.ALcyTool;
import com.luciad.lucy.util.properties.ALcyProperties;

public class TLcyGridCoordinateAddOn extends com.luciad.lucy.addons.ALcyAddOn {

  //the control panel
  private GridCoordinateSettingsPanel settingsPanel;
  //registered with the Lucy environment while plugged in
  private com.luciad.internal.lucy.addons.m.d coordinateDisplayListener;

  @Override
  public void plugInto(com.luciad.lucy.ILcyLucyEnv aLucyEnv) {
    a_2 props = com.luciad.internal.lucy.util.d.h.Me(getConfigSourceName());

    settingsPanel = new GridCoordinateSettingsPanel(props, d_2.getLongPrefix(TLcyGridCoordinateAddOn.class), d_2.getShortPrefix(TLcyGridCoordinateAddOn.class));
    settingsPanel.plugInto(aLucyEnv);

    //register with the Lucy environment
    coordinateDisplayListener = new com.luciad.internal.lucy.addons.m.d();
    aLucyEnv.addService(coordinateDisplayListener);
  }

  @Override
  public void unplugFrom(com.luciad.lucy.ILcyLucyEnv aLucyEnv) {
    // settingsPanel is still null if unplugFrom runs without a prior plugInto.
    if (settingsPanel != null) {
      settingsPanel.unplugFrom(aLucyEnv);
    }
    aLucyEnv.removeService(coordinateDisplayListener);
  }
}
