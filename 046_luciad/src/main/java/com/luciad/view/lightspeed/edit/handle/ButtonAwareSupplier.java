/*
 * Lazily holds one FxDragDetector and, on every access, sets its mouse button from the owner's
 * current button value. Because of this, a change to the owner's button takes effect on the next
 * get. Values 1, 2, 3 and -1 map to PRIMARY, MIDDLE, SECONDARY and NONE; any other value throws
 * IllegalArgumentException.
 */
package com.luciad.view.lightspeed.edit.handle;

import com.luciad.internal.util.LazyReference;
import com.luciad.internal.view.lightspeed.edit.handle.FxDragDetector;

import java.util.function.Supplier;

import javafx.scene.input.MouseButton;

class ButtonAwareSupplier extends LazyReference<FxDragDetector> {

  /* package */ ButtonAwareSupplier(TranslateDragHandler aOwner, Supplier<FxDragDetector> aSupplier) {
    super(aSupplier);
    myOwner = aOwner;
  }

  public FxDragDetector getConfiguredHandler() {
    FxDragDetector handler = super.get();
    // the owner's AWT button number (1, 2 or 3, or -1 for none) selects the FX mouse button
    switch (myOwner.button) {
      case 1:
        handler.setButton(MouseButton.PRIMARY);
        break;
      case 2:
        handler.setButton(MouseButton.MIDDLE);
        break;
      case 3:
        handler.setButton(MouseButton.SECONDARY);
        break;
      case -1:
        handler.setButton(MouseButton.NONE);
        break;
      default:
        throw new IllegalArgumentException("Can only handle BUTTON1_DOWN_MASK, BUTTON2_DOWN_MASK, or BUTTON3_DOWN_MASK");
    }
    return handler;
  }

  final TranslateDragHandler myOwner;

  /**
   * Callers using the plain LazyReference accessor get the configured detector too.
   * getConfiguredHandler calls super.get() to avoid recursing back here.
   */
  @Override
  public FxDragDetector get() {
    return getConfiguredHandler();
  }
}
