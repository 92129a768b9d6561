/*
 * Delayed touch stage for a SnappingTouchController. Events it passes on go to the owner's
 * inherited creation handling, never back through the owner's touch-routing override.
 */
package com.luciad.view.lightspeed.controller.touch;

import com.luciad.view.lightspeed.controller.ALspController;

import java.awt.AWTEvent;

class TouchSnapper extends DelayedTouchController {
    final SnappingTouchController owner;

    TouchSnapper(SnappingTouchController owner, ALspController controller, int pixels) {
      super(controller, pixels);
      this.owner = owner;
    }

    @Override
    AWTEvent handleAWTEventImpl(AWTEvent awtEvent) {
      return owner.superHandleAWTEventImpl(awtEvent);
    }
  }
