/*
 * Forwards styler change events to the view thread as StyleChangeTasks. When the controller no
 * longer has a view, it unregisters itself from the event's styler instead, and does nothing if
 * the event names no styler.
 */
package com.luciad.view.lightspeed.creation;

import com.luciad.internal.view.atmosphere.DebugSupport;
import com.luciad.internal.view.atmosphere.LightspeedViewImpl;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.style.styler.TLspStyleChangeEvent;
import com.luciad.view.lightspeed.style.styler.ILspStyleChangeListener;

class StyleListener implements ILspStyleChangeListener {
  final EditController controller;

  StyleListener(EditController controller) {
    this.controller = controller;
  }

  @Override
  public void styleChanged(TLspStyleChangeEvent event) {
    // The task is created before the view check, but it runs only when a view exists.
    StyleChangeTask task = new StyleChangeTask(this, event);
    ILspView lightspeedView = controller.getViewContext().getView();
    if (lightspeedView == null) {
      if (event.getStyler() != null) {
        event.getStyler().removeStyleChangeListener(this);
      }
    } else {
      ((LightspeedViewImpl) DebugSupport.getAccessor().access(lightspeedView)).runOnViewThread(task);
    }
  }
}
