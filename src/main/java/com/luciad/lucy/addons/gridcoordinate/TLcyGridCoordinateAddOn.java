package com.luciad.lucy.addons.gridcoordinate;

import com.luciad.internal.lucy.addons.gridcoordinate.GXYViewLocationProvider;
import com.luciad.internal.lucy.util.properties.LcyPropertyUtils;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.lucy.util.properties.ALcyProperties;

/*
 * An add-on for Lucy which displays an UTM coordinate. It also offers the
 * possibility to modify the reference ellipsoid and the datum used.
 */
public class TLcyGridCoordinateAddOn extends ALcyAddOn {

  private GridCoordinatePaneTool paneTool;
  private GXYViewLocationProvider service;

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {

    // Configuration is read before the pane tool is built because the tool takes the properties in
    // its constructor.
    ALcyProperties properties = LcyPropertyUtils.readConfigFile(getConfigSourceName());

    paneTool = new GridCoordinatePaneTool(properties, ALcyTool.getLongPrefix(TLcyGridCoordinateAddOn.class), ALcyTool.getShortPrefix(TLcyGridCoordinateAddOn.class));
    paneTool.plugInto(aLucyEnv);

    service = new GXYViewLocationProvider();
    aLucyEnv.addService(service);
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    // Guards against unplugging before plugInto has created the pane tool.
    if (paneTool != null) {
      paneTool.unplugFrom(aLucyEnv);
    }

    // Removes the same location provider instance that plugInto registered.
    aLucyEnv.removeService(service);
  }
}
