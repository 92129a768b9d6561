package com.luciad.internal.view.gxy.select;

import com.luciad.view.graphics.DeltaGXYContext;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.graphics.SnapSet;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

/**
 * Hit-test an <code>ILcdGXYView</code> for a specific <code>Point</code>.
 * Results are traversed instead of returned.
 *
 */
public abstract class TouchSearch {

  private SnapSet layerSubsets;

  private ILcdGXYView view;

  private List<Point> fromPoints;

  private List<Point> toPoints;

  private int sensitivity;

  private boolean stopped = false;

  /**
   * Creates a new hit-test search of a point
   *
   * @param aSelectionList a set of objects organized by GXYLayer to hit-test against.
   * @param aView          a GXY view.
   * @param aFromList      the list of start points of the delta transformation
   * @param aToList        the list of end points of the delta transformation
   * @param aTouchSen      a touch sensitivity
   */
  public TouchSearch(SnapSet aSelectionList,
                     ILcdGXYView aView,
                     List<Point> aFromList,
                     List<Point> aToList,
                     int aTouchSen) {
    layerSubsets = aSelectionList;
    view = aView;
    // Both lists are copies, so later changes by the caller do not affect the search. A null
    // argument becomes an empty list.
    fromPoints = new ArrayList<Point>();
    toPoints = new ArrayList<Point>();
    if (aFromList != null) {
      Collections.addAll(fromPoints, aFromList.toArray(new Point[aFromList.size()]));
    }
    if (aToList != null) {
      Collections.addAll(toPoints, aToList.toArray(new Point[aToList.size()]));
    }
    sensitivity = aTouchSen;
  }

  /**
   * Stops the traversal.
   */
  protected void stop() {
    stopped = true;
  }

  /**
   * Determine if a Layer is supposed to be considered or not.
   * The default implementation always returns true.
   */
  protected boolean acceptLayer(ILcdGXYView aGXYView, ILcdGXYLayer aGXYLayer) {
    return true;
  }

  /**
   * Performs the hit-test search.
   */
  public void search() {
    List<Point> deltas = new ArrayList<Point>();
    if (fromPoints != null && toPoints != null) {
      // The loop runs over fromPoints, so toPoints must have at least as many entries. The delta
      // is target minus source: from (5,5) to (8,3) gives (3,-2).
      for (int i = 0; i < fromPoints.size(); ++i) {
        Point source = fromPoints.get(i);
        Point target = toPoints.get(i);
        if (source == null || target == null) {
          // A null on either side gives a zero delta for that index.
          deltas.add(new Point(0, 0)); //dummy
        } else {
          deltas.add(new Point(target.x - source.x, target.y - source.y));
        }
      }
    }

    // One context serves all layers. It is reset per layer, and locations and deltas are set again
    // after each reset.
    DeltaGXYContext dgc = new DeltaGXYContext();
    dgc.setSensitivity(sensitivity);

    Enumeration layers = layerSubsets.layers();
    while (layers.hasMoreElements()) {
      ILcdGXYLayer layer = (ILcdGXYLayer) layers.nextElement();
      if (acceptLayer(view, layer)) {
        dgc.reset(layer, view);
        if (fromPoints != null && toPoints != null) {
          for (int i = 0; i < deltas.size(); ++i) {
            Point delta = deltas.get(i);
            Point location = toPoints.get(i);
            // For a null target the location is left as the reset left it. The delta is still set.
            if (location != null) {
              dgc.setLocationXAt(location.x, i);
              dgc.setLocationYAt(location.y, i);
            }
            dgc.setDeltaXAt(delta.x, i);
            dgc.setDeltaYAt(delta.y, i);
          }
        }
        Enumeration objects = layerSubsets.layerSubset(layer);
        while (objects.hasMoreElements()) {
          visit(objects.nextElement(), dgc);
          // Stopping ends the whole search, not just the current layer. The flag is never cleared,
          // so a second search() returns after its first visited object.
          if (stopped) {
            return;
          }
        }
      }
    }
  }

  /**
   * Hook for subclasses that need to perform their own actions on every
   * object that passes around a certain point.
   *
   * @param aObject the object to consider.
   * @param aDGC    the context in which the hit-test will be performed.
   */
  public abstract void visit(Object aObject, DeltaGXYContext aDGC);

}
