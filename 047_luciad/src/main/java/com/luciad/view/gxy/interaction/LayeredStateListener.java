/*
 * Stops the controller's label interaction on layered events. For event id 5 it stops only when
 * the event's layer is the one being edited; for event id 17 it stops regardless of layer.
 */
package com.luciad.view.gxy.interaction;

import com.luciad.view.TLcdLayeredEvent;
import com.luciad.view.ILcdLayeredListener;

class LayeredStateListener implements ILcdLayeredListener {

  final InteractiveLabelController controller;

  LayeredStateListener(InteractiveLabelController controller) {
      this.controller = controller;
    }
    @Override
    public void layeredStateChanged(TLcdLayeredEvent aEvent) {
      if (aEvent.getID() == 5 &&
          aEvent.getLayer() == controller.labelLayer) {
        controller.stopLabelInteraction();
      } else if(aEvent.getID() == 17) {
        controller.stopLabelInteraction();
      }
    }
}
