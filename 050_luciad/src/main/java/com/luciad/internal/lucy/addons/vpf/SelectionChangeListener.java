/*
 * For every index below eOg(), passes the event's element and rT of that element to the layer
 * manager's selectObject. It then fires the collected selection changes once for the whole batch.
 */
package com.luciad.internal.lucy.addons.vpf;

import com.luciad.util.bc;

class SelectionChangeListener implements com.luciad.util.X {
  final VpfLayerPanel owner;

  SelectionChangeListener(VpfLayerPanel owner) {
    this.owner = owner;
  }

  @Override
  public void selectionChanged(bc selectionChangeEvent) {
    int size = selectionChangeEvent.eOg();
    for ( int i = 0; i < size; i++ ) {
      Object object = selectionChangeEvent.getElementAt(i);
      owner.layerManager.selectObject(object, selectionChangeEvent.rT(object), 1);
    }
    owner.layerManager.fireCollectedSelectionChanges();
  }

}
