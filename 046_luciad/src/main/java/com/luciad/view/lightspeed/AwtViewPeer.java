/*
 * Adapts a HitFilter view to CanvasBinding by forwarding events, printing, add-notify and painting
 * to it. Painting is gated by size bounds from the view core, and a flag limits the oversize
 * warning to one log per oversize period.
 */
package com.luciad.view.lightspeed;

import com.luciad.internal.view.opengl.binding.CanvasBinding;

import java.awt.AWTEvent;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.util.function.Consumer;

class AwtViewPeer implements CanvasBinding {

  final HitFilter view;
  /**
   * Set when the warning is logged and cleared after a successful paint, so a new warning needs
   * the view to fit again first.
   */
  private boolean dimensionWarned;

  AwtViewPeer(HitFilter view) {
    this.view = view;
    this.dimensionWarned = false;
  }

  @Override
  public void handleAWTEvent(AWTEvent event) {
    if (view.canvas != null) {
      int id = event.getID();
      // Focus is requested only if the canvas lacks it, and nothing is dispatched while the canvas
      // is null.
      if ((id == MouseEvent.MOUSE_PRESSED || id == 13378) &&
          !view.canvas.isFocusOwner()) {
        view.canvas.requestFocusInWindow();
      }

      view.eventDispatcher.dispatch(event);
    }
  }

  @Override
  public void print(Graphics g) {
    view.paintTo((Graphics2D) g, PrintDefaults.getInstance().getPrintParameters());
  }

  @Override
  public boolean isPrintingAvailable() {
    throw new UnsupportedOperationException("Printing check not available on AWT view");
  }

  @Override
  public void addNotify() {
    view.onAddNotify();
  }

  @Override
  public void renderChecked(Graphics g, Consumer<Graphics> painter) {
    // Non-lightweight peers paint nothing. Width is checked against the lower bound and height
    // against the upper bound, so 5000x300 against 4096x8192 skips painting and warns once.
    if (view.getPeerComponent().isLightweight()) {
      int viewWidth = view.getWidth();
      int viewHeight = view.getHeight();
      int maxDimension = view.getViewCore().getLowerBound();
      int maxViewport = view.getViewCore().getUpperBound();
      if (viewWidth <= maxDimension && viewHeight <= maxViewport) {
        // Dimensions fit, call the painter
        painter.accept(g);
        dimensionWarned = false;
      } else if (!dimensionWarned) {
        // Dimensions exceed supported limits, warn
        HitFilter.LOGGER.warn(String.format("View dimensions [%dx%d] exceed OpenGL implementation limits [%dx%d]",
            viewWidth, viewHeight, maxDimension, maxViewport));
        dimensionWarned = true;
      }
    }
  }
}
