/*
 * Supplies the mouse tracker used by TranslateDragHandler, setting its button on every get from
 * the owner's current button field, so a later setButton call applies at the next get.
 */
package com.luciad.view.lightspeed.edit.handle;

import com.luciad.internal.util.CachedSupplier;
import com.luciad.internal.view.interaction.edit.handle.MouseButton;
import com.luciad.internal.view.interaction.edit.handle.MouseTracker;

import java.awt.event.MouseEvent;
import java.util.function.Supplier;

class TrackerSupplier extends CachedSupplier<MouseTracker> {

  final TranslateDragHandler owner;

  TrackerSupplier(TranslateDragHandler owner, Supplier<MouseTracker> aSupplier) {
    super(aSupplier);
    this.owner = owner;
  }

  @Override
  public MouseTracker get() {
    MouseTracker tracker = super.get();
    // Example: the default -1 maps to ANY and BUTTON3 maps to RIGHT; any other value throws here
    // at get time, not when setButton stores it.
    switch (owner.button) {
      case -1:
        tracker.setButton(MouseButton.ANY);
        break;
      case MouseEvent.BUTTON1:
        tracker.setButton(MouseButton.LEFT);
        break;
      case MouseEvent.BUTTON2:
        tracker.setButton(MouseButton.MIDDLE);
        break;
      case MouseEvent.BUTTON3:
        tracker.setButton(MouseButton.RIGHT);
        break;
      default:
        throw new IllegalArgumentException(
            "Can only handle BUTTON1_DOWN_MASK, BUTTON2_DOWN_MASK, or BUTTON3_DOWN_MASK");
    }
    return tracker;
  }
}
