/*
 * Lets a panel that lies over its siblings in the same parent act see-through for touch input and
 * cursors. Touch events reaching processEvent are handed to the retarget helper, which picks its
 * target through fetchUnderlyingComponent. The converted event is then dispatched on its own
 * source, and every other event gets normal JPanel handling. getCursor likewise takes the cursor
 * of whatever sits under the mouse.
 */
package com.luciad.internal.gui.swing;

import com.luciad.input.touch.TLcdTouchEvent;
import com.luciad.internal.input.ALinAWTEventRetargetUtil;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * This Swing Component passes touch events and cursors to its underlying Component.
 */
public class TLinTransparentJPanel extends JPanel {

  /**
   * The helper's target is always the component under this panel at the event's location, found by
   * fetchUnderlyingComponent.
   */
  private ALinAWTEventRetargetUtil retargetUtil = new ALinAWTEventRetargetUtil() {
    @Override
    protected Component calculateTargetComponent(Point aAwtLocation, AWTEvent aEvent) {
      return TLinTransparentJPanel.this.fetchUnderlyingComponent(aAwtLocation);
    }
  };

  @Override
  protected void processEvent(AWTEvent e) {
    if (e instanceof TLcdTouchEvent) {
      TLcdTouchEvent touchEvent = (TLcdTouchEvent) e;
      dispatchTouchEvent(touchEvent);
    } else {
      super.processEvent(e);
    }
  }

  private void dispatchTouchEvent(TLcdTouchEvent aTouchEvent) {
    retargetUtil.handleAWTEvent(aTouchEvent);
    // Touch input is not handled by this panel itself: after the helper has processed the event,
    // the converted copy is dispatched through that copy's own source.
    TLcdTouchEvent convertedEvent = (TLcdTouchEvent) retargetUtil.convertAWTEvent(aTouchEvent);
    convertedEvent.getSource().dispatchEvent(convertedEvent);
  }

  @Override
  public Cursor getCursor() {
    // Falls back to the panel's own cursor when the mouse is not over this panel.
    Cursor cursor = getUnderlyingCursor();
    if (cursor != null) {
      return cursor;
    }
    return super.getCursor();
  }

  private Cursor getUnderlyingCursor() {
    Point mouse = getMousePosition();
    if (mouse == null) {
      return null;
    }
    Component comp = fetchUnderlyingComponent(mouse);
    if (comp != null) {
      return comp.getCursor();
    } else {
      return null;
    }
  }

  /**
   * Iterate over the components below this panel and return the deepest one found at the location.
   * @return the underlying component, or the parent if none is found.
   */
  public Component fetchUnderlyingComponent(Point aLocation) {
    // Needs a parent; with none, getParent() is null and this throws. Only siblings with a higher
    // z-order index than this panel are checked, and in Swing a higher index is painted further
    // back, so these are the components drawn beneath the panel.
    int z_order = this.getParent().getComponentZOrder(this);
    for (Component c : this.getParent().getComponents()) {
      if (c != this) {
        if (this.getParent().getComponentZOrder(c) > z_order) {
          // The point is moved into the sibling's coordinates before the contains test and the
          // deepest-component search.
          Point convertedLocation = SwingUtilities.convertPoint(this, aLocation, c);
          if (c.contains(convertedLocation)) {
            Component deepest = SwingUtilities.getDeepestComponentAt(c, convertedLocation.x, convertedLocation.y);
            if (deepest != null) {
              return deepest;
            }
          }
        }
      }
    }
    // Falls back to the parent when no lower sibling holds the point or getDeepestComponentAt
    // finds nothing there.
    return this.getParent();
  }
}
