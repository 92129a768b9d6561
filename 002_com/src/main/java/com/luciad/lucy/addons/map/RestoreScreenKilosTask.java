/*
 * Adds decoded compass-grid elements to the grid model that radarAddOn.F returns for one map, each
 * with the flag 1, and then fires the collected model changes once after the loop.
 */
package com.luciad.lucy.addons.map;

import java.util.Iterator;
import java.util.List;

class RestoreScreenKilosTask implements Runnable {

  final com.luciad.lucy.map.ILcyMapComponent map;
  final List elements;
  final RadarViewCodec owner;

  RestoreScreenKilosTask(RadarViewCodec owner, com.luciad.lucy.map.ILcyMapComponent map, List elements) {
    this.owner = owner;
    this.map = map;
    this.elements = elements;
  }

  @Override
  public void run() {
    bH compassGrid = owner.radarAddOn.F(map);
    Iterator it = elements.iterator();
    while (it.hasNext()) {
      compassGrid.getModel().addElement((com.luciad.util.ae) it.next(), 1);
    }
    compassGrid.getModel().fireCollectedModelChanges();
  }
}
