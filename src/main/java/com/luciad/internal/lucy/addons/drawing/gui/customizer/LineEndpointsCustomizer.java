/*
 * Tracks the first and last points of the shown point list and fires "startPoint" and "endPoint"
 * property changes when they move. setObject records copies of both points without firing. Each
 * later setChangesPending call first compares the stored copies with the current points, fires for
 * those that differ, stores new copies, and only then passes the call to the superclass.
 */
package com.luciad.internal.lucy.addons.drawing.gui.customizer;

import com.luciad.internal.lucy.gui.customizer.TablePanel;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.drawing.format.ALcyShapeSupplier;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.util.ILcdFilter;

/**
 * Shape customizer for line endpoints. Fires "startPoint" and "endPoint" property changes
 * when the first or last point of the point list changes.
 */
public class LineEndpointsCustomizer extends PointListCustomizerPanel implements ArcCustomizer {

  /**
   * Clones rather than references, so that in-place edits of the list's points cannot also change
   * the stored values and hide a change; both are null when there is no shape.
   */
  private ILcdPoint startPointCopy;
  private ILcdPoint endPointCopy;


  public LineEndpointsCustomizer(TablePanel aTablePanel,
                                 ALcyShapeSupplier aShapeSupplier,
                                 ILcdFilter aShapeContextFilter,
                                 ILcyLucyEnv aLucyEnv) {
    super(aTablePanel, aShapeSupplier, aShapeContextFilter, aLucyEnv);
  }

  @Override
  public void setObject(Object aObject) {
    super.setObject(aObject);
    // No events fire here, so switching to another object only resets the baseline; the old-point
    // arguments are not used when the flag is false.
    captureEndPoints(false, startPointCopy, endPointCopy);
  }

  @Override
  protected void setChangesPending(boolean aChangesPending) {
    // Kept before captureEndPoints, which overwrites both fields with the new copies.
    ILcdPoint oldStartPoint = startPointCopy;
    ILcdPoint oldEndPoint = endPointCopy;

    captureEndPoints(true, oldStartPoint, oldEndPoint);

    super.setChangesPending(aChangesPending);
  }

  private void captureEndPoints(boolean aFireEventOnChange, ILcdPoint aOldStartPoint, ILcdPoint aOldEndPoint) {
    ILcdPointList pointList = (ILcdPointList)getShape();
    if (pointList != null) {
      ILcdPoint startPoint = pointList.getPoint(0);
      // For a list with one point, start and end are the same point, so one edit can fire both
      // events.
      ILcdPoint endPoint = pointList.getPoint(pointList.getPointCount()-1);
      if (aFireEventOnChange) {
        firePointChanges(aOldStartPoint, aOldEndPoint, startPoint, endPoint);
      }
      startPointCopy = (ILcdPoint)startPoint.clone();
      endPointCopy = (ILcdPoint)endPoint.clone();
    } else {
      startPointCopy = endPointCopy = null;
    }
  }

  private void firePointChanges(ILcdPoint aOldStartPoint, ILcdPoint aOldEndPoint, ILcdPoint aStartPoint, ILcdPoint aEndPoint) {
    if (!pointsEqual(aOldStartPoint, aStartPoint)) {
      firePropertyChange("startPoint", aOldStartPoint, aStartPoint);
    }
    if (!pointsEqual(aOldEndPoint, aEndPoint)) {
      firePropertyChange("endPoint", aOldEndPoint, aEndPoint);
    }
  }

  private boolean pointsEqual(ILcdPoint aPoint1, ILcdPoint aPoint2) {
    if (aPoint1 == null || aPoint2 == null) {
      // Two nulls count as equal; a null and a non-null point do not.
      return aPoint1 == aPoint2;
    } else {
      // Exact double comparison of x, y and z, so any change in any coordinate, however small,
      // fires an event.
      return aPoint1.getX() == aPoint2.getX() && aPoint1.getY() == aPoint2.getY() && aPoint1.getZ() == aPoint2.getZ();
    }
  }
}
