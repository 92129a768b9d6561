/*
 * Swing panel that passes touch input and cursor shape through to sibling components beneath it in
 * the parent's z-order. Touch events are converted by a retarget helper and re-dispatched to their
 * new source, while other events take normal processing. The cursor lookup maps the current
 * pointer position to the underlying component.
 */
package com.luciad.internal.gui.swing;

import com.luciad.input.touch.TLcdTouchEvent;
import com.luciad.internal.input.ALinAWTEventRetargetUtil;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.PointerInfo;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Panel that retargets touch events and takes the cursor of the components beneath it.
 */
public class TLinTransparentJPanel extends JPanel {

  /**
   * The helper asks this panel for its target, so touch retargeting uses the same sibling search
   * as the cursor lookup.
   */
  private ALinAWTEventRetargetUtil retargetUtil = new ALinAWTEventRetargetUtil() {
    @Override
    protected Component calculateTargetComponent(Point aAwtLocation, AWTEvent aEvent) {
      return TLinTransparentJPanel.this.fetchUnderlyingComponent(aAwtLocation);
    }
  };

  @Override
  protected void processEvent(AWTEvent e) {
    // Touch events are retargeted to the component underneath this panel.
    if (e instanceof TLcdTouchEvent) {
      TLcdTouchEvent te = (TLcdTouchEvent) e;
      retargetTouchEvent(te);
    } else {
      super.processEvent(e);
    }
  }
  private void retargetTouchEvent(TLcdTouchEvent aTouchEvent) {
    retargetUtil.handleAWTEvent(aTouchEvent);
    // The converted event's source is the underlying component, so dispatching on that source
    // delivers it there instead of to this panel.
    TLcdTouchEvent convertedEvent = (TLcdTouchEvent) retargetUtil.convertAWTEvent(aTouchEvent);
    convertedEvent.getSource().dispatchEvent(convertedEvent);
  }

  @Override
  public Cursor getCursor() {
    // This panel's own cursor is used only when no pointer info is available.
    Cursor cursor = getUnderlyingCursor();
    if (cursor != null) {
      return cursor;
    } else {
      return super.getCursor();
    }
  }

  private Cursor getUnderlyingCursor() {
    // MouseInfo.getPointerInfo may return null. The screen position is converted into this panel's
    // coordinates before the search.
    PointerInfo pointerInfo = MouseInfo.getPointerInfo();
    if (pointerInfo != null) {
      Point mouse = new Point(pointerInfo.getLocation());
      SwingUtilities.convertPointFromScreen(mouse, this);
      Component comp = fetchUnderlyingComponent(mouse);
      if (comp != null) {
        return comp.getCursor();
      }
    }
    return null;
  }

  /**
   * Requires a parent. Only siblings with a higher z-order index than this panel, which lie
   * beneath it, are tried. The first one containing the point gives its deepest descendant.
   */
  public Component fetchUnderlyingComponent(Point aLocation) {
    int z_order = getParent().getComponentZOrder(this);

    for (Component c : getParent().getComponents()) {
      if (c != this && getParent().getComponentZOrder(c) > z_order) {
        Point convertedLocation = SwingUtilities.convertPoint(this, aLocation, c);
        if (c.contains(convertedLocation)) {
          // Find the deepest component at that location
          Component deepest = SwingUtilities.getDeepestComponentAt(c, convertedLocation.x, convertedLocation.y);
          if (deepest != null) {
            return deepest;
          }
        }
      }
    }
    // Return parent if unable to locate other alternative
    return getParent();
  }
}
