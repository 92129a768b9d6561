/*
 * Drives a ZoomSlider from the mouse. A left-button press starts a drag that moves the indicator
 * and publishes offset divided by the maximum offset as the slider value, and release recentres
 * the indicator. Pointer moves swap the plus and minus icons to their selected versions while
 * hovered.
 */
package com.luciad.gui.swing.navigation;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.event.MouseInputAdapter;

class ZoomMouseHandler extends MouseInputAdapter {
  private boolean dragging = false;
  /**
   * Holds the last hitTest result, so icons are swapped and repainted only when it changes.
   */
  private int hoverState = 0;
  final ZoomSlider owner;

  ZoomMouseHandler(ZoomSlider zoomSlider) {
    owner = zoomSlider;
  }

  @Override
  public void mouseReleased(MouseEvent e) {
    if (e.getModifiers() == MouseEvent.BUTTON1_MASK && dragging) {
      owner.offset = 0;
      dragging = false;
      owner.onDragEnd();
      owner.repaint();
    }
    // Re-running the hover test after a release restores button highlighting for the pointer's
    // current position.
    mouseMoved(e);
  }

  @Override
  public void mouseDragged(MouseEvent e) {
    if (e.getModifiers() == MouseEvent.BUTTON1_MASK && dragging) {
      owner.updateOffset(e);
      owner.repaint();
      // Because offset is clamped to plus or minus getMaxY(), the value lies in [-1, 1]; for
      // example, offset 10 with a maximum of 40 gives 0.25.
      owner.setValue(owner.offset / owner.getMaxY());
    }
    mouseMoved(e);
  }

  @Override
  public void mouseExited(MouseEvent e) {
    // While dragging, any highlight is kept even when the pointer leaves the slider.
    if (!dragging) {
      if (owner.plusButton.getIcon().equals(owner.plusSelectedImage)) {
        owner.plusButton.setIcon(owner.plusImage);
        hoverState = 0;
        owner.repaint();
      }
      if (owner.minButton.getIcon().equals(owner.minSelectedImage)) {
        owner.minButton.setIcon(owner.minImage);
        hoverState = 0;
        owner.repaint();
      }
    }
  }

  @Override
  public void mouseMoved(MouseEvent e) {
    Point componentPoint = owner.toComponentPoint(e);
    int mode = hitTest(componentPoint.x, componentPoint.y);
    if (hoverState != mode) {
      // Mode has changed: update buttons
      switch (mode) {
        case -1:
          owner.minButton.setIcon(owner.minSelectedImage);
          break;
        case 1:
          owner.plusButton.setIcon(owner.plusSelectedImage);
          break;
        default:
          owner.plusButton.setIcon(owner.plusImage);
          owner.minButton.setIcon(owner.minImage);
          break;
      }
      hoverState = mode;
      owner.repaint();
    }
  }

  // Returns 1 over the plus button, -1 over the minus button and 0 elsewhere.
  private int hitTest(int aX, int aY) {
    if (owner.isPointOverImage(aX, aY, owner.plusSelectedImage)) {
      return 1;
    } else if (owner.isPointOverImage(aX, aY - owner.plusSelectedImage.getIconHeight() - owner.sliderImage.getIconHeight(), owner.minSelectedImage)) {
      return -1;
    } else {
      return 0;
    }
  }

  @Override
  public void mousePressed(MouseEvent e) {
    if (e.getModifiers() == MouseEvent.BUTTON1_MASK) {
      // A press anywhere on the slider starts a drag and jumps the indicator to the pointer.
      owner.updateOffset(e);
      dragging = true;
      owner.setValue(owner.offset / owner.getMaxY());
      owner.onDragStart();
      owner.repaint();
    }
  }
}
