package com.luciad.internal.input.touch;

import com.luciad.input.touch.TLcdTouchEvent;
import com.luciad.input.touch.TLcdTouchPoint;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Static touch helpers; the private constructor prevents instances.
 */
public class TLinTouchUtil {

  private TLinTouchUtil() {
  }

  /**
   * Returns a copy whose source is aDestination, with each point converted from the source's
   * coordinates to aDestination's. IDs, states, tap counts, event ID, device, user and time stamp
   * are kept.
   */
  public static TLcdTouchEvent convertTouchEvent(TLcdTouchEvent aTouchEvent, Component aDestination) {
    List<TLcdTouchPoint> list = new ArrayList<TLcdTouchPoint>();
    for (TLcdTouchPoint tpd : aTouchEvent.getTouchPoints()) {
      Point location = SwingUtilities.convertPoint(aTouchEvent.getSource(), tpd.getLocation(), aDestination);
      list.add(tpd.cloneAs(
              tpd.getState(),
              tpd.getID(),
              location,
              tpd.getTapCount(),
              tpd.getType(),
              false,
              tpd.getContactAreaWidth(),
              tpd.getContactAreaHeight())
      );
    }
    return aTouchEvent.cloneAs(
            aTouchEvent.getTouchEventID(),
            aDestination,
            list,
            aTouchEvent.getTouchDeviceID(),
            aTouchEvent.getUserID(),
            aTouchEvent.getTimeStamp()
    );
  }

  /**
   * Retrieves the target component for the given touch event.
   *
   * @param aComponent the event source
   * @param aX         the X position in the given components coordinate space
   * @param aY         the Y position in the given components coordinate space
   *
   * @return the object that should receive the touch event
   */
  public static Component getTouchEventTarget(Component aComponent, int aX, int aY) {
    // A point outside the component gives null, so callers must cope with having no target.
    if (!aComponent.contains(aX, aY)) {
      return null;
    }

    // if an ILinTouchEventDispatchRoot is given, it determines which component should receive the event
    if (aComponent instanceof ILinTouchEventDispatchRoot) {
      // A dispatch root decides alone, and its children are not searched.
      return ((ILinTouchEventDispatchRoot) aComponent).getTouchEventTarget(aX, aY);
    }
    if (aComponent instanceof Container) {
      Component[] components = ((Container) aComponent).getComponents();
      // In AWT z-order index 0 is front-most, so the front-most visible child that yields a
      // visible target wins.
      for (int i = 0; i < components.length; i++) {
        Component comp = components[i];
        if (comp != null && comp.isVisible()) {
          Point loc = comp.getLocation();
          if (comp instanceof Container) {
            // Child coordinates subtract the child's location, e.g. (50, 40) in a child at (10,
            // 10) becomes (40, 30).
            comp = getTouchEventTarget(comp, aX - loc.x, aY - loc.y);
          } else {
            comp = comp.getComponentAt(aX - loc.x, aY - loc.y);
          }
          if (comp != null && comp.isVisible()) {
            return comp;
          }
        }
      }
    }
    // When no child claims the point, the component itself is the target.
    return aComponent;
  }

}
