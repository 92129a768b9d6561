/*
 * Tracks the first and last point of the edited point list and fires startPoint and endPoint
 * property changes when either moves. Setting an object caches clones of both points without
 * firing; each time changes are flagged pending, the current end points are compared with the
 * cache, differences are fired, and the cache is refreshed.
 */
package com.luciad.internal.lucy.addons.drawing.editor;

import com.luciad.internal.lucy.gui.customizer.TableCustomizer;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.drawing.format.ShapeFormat;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.util.ILcdFilter;

/**
 * <p>Panel that fires a property change when the start or end point of the edited point list changes.</p>
 */
public class EndPointsCustomizer extends PanelCustomizer implements LinePropertyNames {

  /**
   * Clones, so later edits to the shape cannot alter the old values used for comparison.
   */
  private ILcdPoint startPoint, endPoint;

  public EndPointsCustomizer(TableCustomizer aTableCustomizer,
                             ShapeFormat aShapeFormat,
                             ILcdFilter aShapeFilter,
                             ILcyLucyEnv aLucyEnv) {
    super(aTableCustomizer, aShapeFormat, aShapeFilter, aLucyEnv);
  }

  @Override
  public void setObject(Object object) {
    super.setObject(object);
    cachePoints(false, startPoint, endPoint);
  }

  @Override
  protected void setChangesPending(boolean changesPending) {
    // Compared and fired before the superclass records the pending flag.
    cachePoints(true, startPoint, endPoint);
    super.setChangesPending(changesPending);
  }

  private void cachePoints(boolean propertyChange, ILcdPoint oldStartPoint, ILcdPoint oldEndPoint) {
    ILcdPointList shape = (ILcdPointList) getShape();
    if (shape != null) {
      // For a list of one point, first and last are the same point, so both caches hold clones of
      // it.
      ILcdPoint firstPoint = shape.getPoint(0);
      ILcdPoint lastPoint = shape.getPoint(shape.getPointCount() - 1);
      if (propertyChange) {
        firePointChanges(oldStartPoint, oldEndPoint, firstPoint, lastPoint);
      }
      startPoint = (ILcdPoint) firstPoint.clone();
      endPoint = (ILcdPoint) lastPoint.clone();
    } else {
      // Without a shape both caches are cleared, so the next shape fires both events.
      startPoint = endPoint = null;
    }
  }

  private void firePointChanges(ILcdPoint oldStartPoint, ILcdPoint oldEndPoint, ILcdPoint newStartPoint, ILcdPoint newEndPoint) {
    if (!samePoint(oldStartPoint, newStartPoint)) {
      firePropertyChange("startPoint", oldStartPoint, newStartPoint);
    }
    if (!samePoint(oldEndPoint, newEndPoint)) {
      firePropertyChange("endPoint", oldEndPoint, newEndPoint);
    }
  }

  private boolean samePoint(ILcdPoint oldStartPoint, ILcdPoint newStartPoint) {
    if (oldStartPoint == null || newStartPoint == null) {
      // Two nulls count as the same and null against a point as different.
      return oldStartPoint == newStartPoint;
    }

    // Exact double comparison of x, y and z: a move of even 1e-9 in any coordinate counts as a
    // change.
    return oldStartPoint.getX() == newStartPoint.getX() &&
           oldStartPoint.getY() == newStartPoint.getY() &&
           oldStartPoint.getZ() == newStartPoint.getZ();
  }
}
