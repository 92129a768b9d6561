/*
 * Relays callbacks from the OpenGL component to its view. Input is forwarded to the view's event
 * dispatcher, and printing and clipped painting run under the view's painting flag and size
 * limits. The handler shares state with the rest of the package through the view's fields
 * painting, invalidated and primaryView.
 */
package com.luciad.view.lightspeed;

import com.luciad.internal.view.opengl.binding.GLComponentHandler;

import java.awt.AWTEvent;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.function.Consumer;

class GLBindingHandler implements GLComponentHandler {

  private boolean dimensionWarningShown;
  final ILspView view;

  GLBindingHandler(ILspView aDelegate) {
    view = aDelegate;
    dimensionWarningShown = false;
  }

  public void handleAWTEvent(AWTEvent aEvent) {
    int id = aEvent.getID();
    // A press, or the other listed event id, moves keyboard focus to the view's component when it
    // does not already own it.
    if (id == MouseEvent.MOUSE_PRESSED || id == 13378) {
      if (!view.component.isFocusOwner()) {
        view.component.requestFocusInWindow();
      }
    }

    // Consumed input events stop here, while events that are not InputEvents are always
    // dispatched.
    if ((!(aEvent instanceof InputEvent)
        || !((InputEvent) aEvent).isConsumed())) {
      view.eventDispatcher.dispatch(aEvent);
    }
  }

  public void print(Graphics aG) {
    boolean wasPainting = view.painting;
    try {
      // The flag is restored in finally so a failing print leaves it unchanged, and child
      // components are printed after the view itself.
      view.painting = true;
      ViewPrinter.print(view, (Graphics2D) aG);
    } finally {
      view.painting = wasPainting;
    }
    view.getPrintableComponent().printComponents(aG);
  }

  public void addNotify() {
    view.attach();
  }

  public void paintClipped(Graphics aG, Consumer<Graphics> aDrawFn) {
    // Bring the primary view up to date first
    if (view.primaryView != null && (view.invalidated || !view.primaryView.isPaintUpToDate())) {
      view.primaryView.getPaintContext().display();
      // Clearing the flag after display means only a later invalidation triggers the next refresh
      // of the primary view.
      view.invalidated = false;
    }

    int width = view.getWidth();
    int height = view.getHeight();
    final int lowerBound = view.getViewCore().getLowerBound();
    final int upperBound = view.getViewCore().getUpperBound();
    // Nothing is drawn while over the limits, and the warning is logged once per overflow. A
    // successful draw resets the flag so a later overflow logs again.
    if (width > lowerBound || height > upperBound) {
      if (!dimensionWarningShown) {
        ILspView.LOGGER.warn(String
                        .format("View dimensions [%dx%d] exceed OpenGL implementation limits [%dx%d]",
                                width,
                                height,
                                lowerBound,
                                upperBound));
        dimensionWarningShown = true;
      }
    } else {
      aDrawFn.accept(aG);
      dimensionWarningShown = false;
    }
  }

  public boolean isPainting() {
    return view.painting;
  }
}
