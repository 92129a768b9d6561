/*
 * Labels the maps listed in the slave-map chooser. Each object must be an ILcyMapComponent, or the
 * cast fails.
 */
package com.luciad.lucy.addons.map;

class SlaveMapLabelFormatter implements com.luciad.util.I {
  final AddSlaveViewAction owner;

  SlaveMapLabelFormatter(AddSlaveViewAction addSlaveViewAction) {
    this.owner = addSlaveViewAction;
  }

  public String format(Object aObj) {
    return ((com.luciad.lucy.map.ILcyMapComponent) aObj).Zf();
  }
}
