/*
 * Keeps the controller's selection snap set in line with layer changes in the view. On a removal
 * event it drops every object held for the removed layer, and on a clear-all event it empties the
 * set. No other event ID has an effect, and interactionSelection is never changed here.
 */
package com.luciad.view.gxy.interaction;

import java.util.Enumeration;

import com.luciad.view.ILcdLayer;
import com.luciad.view.TLcdLayeredEvent;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.gxy.ILcdGXYLayer;

class LayerListener implements ILcdLayeredListener {

  final GXYController2 controller;

  LayerListener(GXYController2 controller) {
    this.controller = controller;
  }

  @Override
  public void layeredStateChanged(TLcdLayeredEvent evt) {
    int id = evt.getID();

    // 5: layer removed
    if (id == 5) {
      ILcdLayer layerRemoved = evt.getLayer();

      for (Enumeration enumeration = controller.selection.layers(); enumeration.hasMoreElements();) {
        // Layers are matched by reference, so only the exact removed layer instance has its
        // objects dropped.
        if (layerRemoved == enumeration.nextElement()) {
          ILcdGXYLayer gxyLayer = (ILcdGXYLayer) layerRemoved;
          for (Enumeration items = controller.selection.layerSubset(gxyLayer);
               items.hasMoreElements();) {
            // Remove the objects of the removed layer
            controller.selection.removeElement(items.nextElement(), gxyLayer);
          }
        }
      }
    }
    // 17: all layers cleared
    else if (id == 17) {
      controller.selection.removeAllElements();
    }
  }
}
