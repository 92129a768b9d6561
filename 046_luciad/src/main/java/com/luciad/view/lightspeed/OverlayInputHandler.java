package com.luciad.view.lightspeed;

import com.luciad.internal.input.AwtEventRedirector;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;

/**
 * Used to redirect mouse events to swing components within a LightspeedOverlay.
 */
class OverlayInputHandler extends AwtEventRedirector {

  final LightspeedOverlay overlay;

  OverlayInputHandler(LightspeedOverlay overlay) {
    this.overlay = overlay;
  }

  @Override
  protected Component getTargetComponent(Point pt, AWTEvent evt) {
    Component target = findTarget(overlay, pt.x, pt.y);
    // No target over empty overlay area, so such events are not redirected.
    if (target == overlay) {
      return null;
    }
    return target;
  }

  private Component findTarget(Component component, int x, int y) {
    // The overlay is always searched, even when the point is outside its own bounds. x and y are
    // relative to the component.
    if (component == overlay || component.contains(x, y)) {
      // Only traverse further for the overlay itself or a component containing the point.
    } else {
      return null; // does not match
    }

    if (component instanceof Container) {
      // perform depth first search
      for (Component comp : ((Container) component).getComponents()) {
        if (comp == null || !comp.isVisible()) {
          continue; // skip missing and invisible components
        } else {
          // The point is translated into the child's coordinate system before the search descends.
          Point location = comp.getLocation();
          Component compOrChild;
          if (comp instanceof Container) {
            compOrChild = findTarget(comp, x - location.x, y - location.y);
          } else {
            // For a non-container, this returns the component if it contains the point, otherwise
            // null.
            compOrChild = comp.getComponentAt(x - location.x, y - location.y);
          }
          // Children are tried in getComponents order, so the topmost child wins. Only components
          // with mouse or key listeners are chosen.
          if (compOrChild != null && compOrChild.isVisible() && hasMouseListeners(compOrChild)) {
            return compOrChild;
          }
        }
      }
    }

    // A container without a matching child returns itself. The caller's listener check still
    // filters it.
    return component;
  }

  private boolean hasMouseListeners(Component comp) {
    return comp.getMouseListeners().length > 0
            || comp.getMouseMotionListeners().length > 0
            || comp.getMouseWheelListeners().length > 0
            || comp.getKeyListeners().length > 0;
  }

}
