/*
 * Posted to the event dispatch thread by ModelDecodeTask for each decoded model. It asks the
 * owning loader's layer factory for a GXY layer and inserts that layer into the map.
 */
package com.luciad.internal.lucy.map.action;

import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.model.ILcdModel;

class LayerCreationTask implements Runnable {

  final ILcyMapComponent map;
  final ILcdModel model;
  final ModelDecodeTask task;

  LayerCreationTask(ModelDecodeTask aTask, ILcyMapComponent aMap,
                           ILcdModel aModel) {
    task = aTask;
    map = aMap;
    model = aModel;
  }

  @Override
  public void run() {
    // only add the layer if the map is still open
    boolean currentlyOpen = false;
    // Scans the manager's map components by reference. If the task's map has been closed in the
    // meantime, the model is dropped without creating a layer.
    int i = 0;
    while (!currentlyOpen && i < task.layers.getMapComponentCount()) {
      if (task.layers.getMapComponent(i) == task.map) {
        currentlyOpen = true;
      }
      i++;
    }

    if (currentlyOpen) {
      map.insertGXYLayer(task.owner.layerFactory.createGXYLayer(
              model));
    }
  }
}
