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
 * Touch-specific utilities.
 */
public class TouchEventUtil {

  private TouchEventUtil() {
  }

  /**
   * Convenience method to convert a touch event to a different component.
   *
   * @param aEvent A touch event
   * @param aComponent A new component
   *
   * @return A new touch event, corresponding to <code>aEvent</code>,
   *         but with its source set to <code>aComponent</code>,
   *         and the coordinates of the touch points translated accordingly.
   */
  public static TLcdTouchEvent convertTouchEvent(TLcdTouchEvent aEvent, Component aComponent) {
    // Each point is translated from the event source to the new component; for example, a point at
    // (10, 10) in a source placed at (100, 0) inside a shared parent becomes (110, 10) relative to
    // a component at (0, 0).
    List<TLcdTouchPoint> touchPoints = new ArrayList<>();
    for (TLcdTouchPoint point : aEvent.getTouchPoints()) {
      Point source = SwingUtilities.convertPoint((Component) aEvent.getSource(), point.getLocation(), aComponent);
      // Every copied point passes false where the original may have had another value; all other
      // fields are kept.
      touchPoints.add(point.copyWith(point.getState(), point.getID(), source, point.getTapCount(), point.getType(), false, point.getAttributes(), point.getUserObject()));
    }
    return aEvent.cloneAs(aEvent.getTouchEventID(), aComponent, touchPoints, aEvent.getTouchDeviceID(), aEvent.getUserID(), aEvent.getTimeStamp());
  }

  /**
   * Returns the deepest visible component at the specified <code>(x, y)</code> coordinates.
   * Invisible child components are skipped.
   *
   * @param aStartComponent the container within which to perform this search.
   * @param x the <code>x</code> coordinate in the coordinate system of <code>aStartComponent</code>.
   * @param y the <code>y</code> coordinate in the coordinate system of <code>aStartComponent</code>.
   *
   * @return the deepest visible descendant of <code>aStartComponent</code> at the given <code>(x, y)</code> coordinates,
   *         <code>aStartComponent</code> itself if there is none, or <code>null</code> if it does not contain the point.
   */
  public static Component findVisibleComponentAt(Component aStartComponent, int x, int y) {
    // Coordinates are relative to aStartComponent; a miss returns null rather than the component.
    if (!aStartComponent.contains(x, y)) {
      return null;
    }
    if (aStartComponent instanceof Container) {
      Component[] components = ((Container) aStartComponent).getComponents();
      // Children are scanned in array order, so the first visible hit wins; for AWT containers
      // that is the topmost child.
      for (int ii = 0; ii < components.length; ii++) {
        Component component = components[ii];
        if (component != null && component.isVisible()) {
          Point location = component.getLocation();
          // Child coordinates are found by subtracting the child's location, e.g. (50, 40) with a
          // child at (30, 10) becomes (20, 30).
          Component deepestComponent = component instanceof Container ? findVisibleComponentAt(component, x - location.x, y - location.y) : component.getComponentAt(x - location.x, y - location.y);
          // An invisible hit is skipped and the search continues with the next sibling.
          if (deepestComponent != null && deepestComponent.isVisible()) {
            return deepestComponent;
          }
        }
      }
    }
    // A point on no visible child resolves to the container itself.
    return aStartComponent;
  }
}
