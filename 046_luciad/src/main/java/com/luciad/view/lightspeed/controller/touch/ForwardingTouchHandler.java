/*
 * Touch handler whose AWT events are routed into the owning SnappingEditController's edit
 * interaction.
 */
package com.luciad.view.lightspeed.controller.touch;

import com.luciad.view.lightspeed.controller.ALspController;

import java.awt.AWTEvent;

class ForwardingTouchHandler extends TouchHandler {

  final SnappingEditController owner;

  ForwardingTouchHandler(SnappingEditController owner, ALspController delegateController, int aEdgeSnapThreshold) {
    super(delegateController, aEdgeSnapThreshold);
    this.owner = owner;
  }

  @Override
  AWTEvent handleAWTEventImpl(AWTEvent aAWTEvent) {
    // SnappingEditController sets editController before it creates this handler, so the field is
    // set by the time events arrive.
    return owner.editController.handleAWTEventImpl(aAWTEvent);
  }
}
