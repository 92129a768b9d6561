/*
 * Selects one object on a layer when run; LayerObjectEdit's redo posts it to the AWT event queue
 * after adding the object back.
 */
package com.luciad.internal.lucy.addons.areaofinterest;

import com.luciad.view.ILcdLayer;

class SelectObjectTask implements Runnable {
  final LayerObjectEdit owner;
  final ILcdLayer layer;
  final Object object;

  SelectObjectTask(LayerObjectEdit owner, ILcdLayer layer, Object object) {
    this.owner = owner;
    this.layer = layer;
    this.object = object;
  }

  public void run() {
    layer.selectObject(object, true, 0);
  }
}
