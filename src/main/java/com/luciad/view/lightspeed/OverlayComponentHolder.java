/*
 * Bridges Swing overlay components and the GL rendering of a view. The GL lifecycle callbacks keep
 * the overlay panel's image sized, painted each frame, and freed with the context. AWT events from
 * the canvas are offered to the panel for retargeting. The paintEnabled flag gates both painting
 * and event capture.
 */
package com.luciad.view.lightspeed;

import com.luciad.internal.view.opengl.binding.ILinAWTListener;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.binding.ILcdGLEventListener;

import java.awt.AWTEvent;
import java.awt.event.InputEvent;

import javax.swing.JComponent;

/**
 * Holds the overlay components of a {@link TLspAWTView}. The view's GL canvas is heavyweight and
 * lies on top of this holder in the view's GL panel, so the overlay components are painted into the
 * GL drawable after each frame of the view, through an {@link LspOverlayPanel}; mouse events on the
 * canvas that hit an overlay component are retargeted to that component.
 */
class OverlayComponentHolder extends JComponent implements ILcdGLEventListener, ILinAWTListener {

  private final ILspView view;
  private final LspOverlayPanel overlayPanel;
  /**
   * Volatile because it is written through setPaintEnabled and read in the GL and event callbacks,
   * which may run on other threads.
   */
  private volatile boolean paintEnabled = true;

  OverlayComponentHolder(ILspView aView) {
    view = aView;
    overlayPanel = new LspOverlayPanel(aView);
    // Not opaque, so the holder paints no background of its own.
    setOpaque(false);
  }

  /**
   * @return the container of the overlay components
   */
  JComponent getComponent() {
    // Overlay components are added to this panel, not to the holder itself.
    return overlayPanel;
  }

  /**
   * @param aPaintEnabled whether the overlay components are painted over the view
   */
  void setPaintEnabled(boolean aPaintEnabled) {
    paintEnabled = aPaintEnabled;
    // Invalidating the view asks for a new frame, so showing or hiding takes effect without
    // waiting for another change.
    view.invalidate(true, this, aPaintEnabled ? "Overlay components shown" : "Overlay components hidden");
  }

  /**
   * A new context: the overlay's image is sized to the view, and drawn anew.
   */
  @Override
  public void init(ILcdGLDrawable aGLDrawable) {
    // Sized from the view because init gets no dimensions.
    overlayPanel.resizeOverlay(aGLDrawable, view.getWidth(), view.getHeight());
  }

  @Override
  public void display(ILcdGLDrawable aGLDrawable) {
    if (paintEnabled) {
      // When painting is disabled, the overlay image is kept and still resized. Only the painting
      // is skipped.
      overlayPanel.paintOverlay(aGLDrawable);
    }
  }

  @Override
  public void reshape(ILcdGLDrawable aGLDrawable, int aX, int aY, int aWidth, int aHeight) {
    overlayPanel.resizeOverlay(aGLDrawable, aWidth, aHeight);
  }

  @Override
  public void displayChanged(ILcdGLDrawable aGLDrawable, boolean aModeChanged, boolean aDeviceChanged) {
    // The frame is redrawn so the overlay is painted again for the new display.
    view.invalidate(true, this, "Display changed");
  }

  @Override
  public void dispose(ILcdGLDrawable aGLDrawable) {
    overlayPanel.destroy(aGLDrawable);
  }

  /**
   * A mouse event on the view's canvas that hits an overlay component goes to that component, and is
   * consumed.
   */
  @Override
  public void handleEvent(AWTEvent aEvent) {
    // Checked first, so that hidden overlays never capture events. Only an InputEvent can be
    // consumed publicly, and consuming it keeps the view from handling the event as well.
    if (paintEnabled && overlayPanel.dispatchRetargetedEvent(aEvent) && aEvent instanceof InputEvent) {
      ((InputEvent) aEvent).consume();
    }
  }
}
