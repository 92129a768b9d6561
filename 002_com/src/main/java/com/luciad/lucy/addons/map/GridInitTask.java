/*
 * Holds the arguments for one GridLayers.addLayers call, so that the call can run later as a
 * Runnable, for example on the event thread through invokeAndWait.
 */
package com.luciad.lucy.addons.map;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.util.properties.ALcyProperties;

/**
 * Wraps the addLayers call so TLcdAWTUtil.invokeAndWait can run it with the arguments captured
 * here.
 */
class GridInitTask implements Runnable {
  final ILcyLucyEnv lucy;
  final ILcyMapComponent mapComponent;
  final ALcyProperties preferences;
  final boolean replace;
  final GridLayers owner;

  GridInitTask(GridLayers owner, ILcyLucyEnv lucy, ILcyMapComponent mapComponent, ALcyProperties preferences,
               boolean AddToMap) {
    this.owner = owner;
    this.lucy = lucy;
    this.mapComponent = mapComponent;
    this.preferences = preferences;
    // The AddToMap argument is stored as replace and passed on unchanged as addLayers' last
    // argument.
    replace = AddToMap;
  }

  @Override
  public void run() {
    // All work happens in the owner; this task adds nothing but the deferred call.
    owner.addLayers(lucy, mapComponent, preferences, replace);
  }
}
