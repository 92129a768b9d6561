/*
 * Presents a list of camera views as an editable 3D polyline whose vertex i is the point at
 * viewIndex of view i. The views live in the CameraPathModelFactory, so the point count, reads and
 * edits all go through that container. Every edit first changes the affected CameraView and then
 * reports it to the container with elementChanged or allElementsChanged. It then clears the cache
 * and invalidates the bounds so that both are recomputed.
 */
package com.luciad.internal.lucy.addons.camerapath.path;

import com.luciad.internal.lucy.addons.camerapath.model.CameraPathModelFactory;
import com.luciad.internal.shape.shape3D.ALin3DEditablePolypoint;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.b.N;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;

import java.util.Date;

class CameraViewPath extends ALin3DEditablePolypoint {

  private CameraPathModelFactory views;
  private int viewIndex = 0; // the index of the point of each camera view that this path follows

  private Date timestamp;

  public CameraViewPath(CameraPathModelFactory views) {
    this.setViews(views);
  }

  public CameraPathModelFactory getViews() {
    return views;
  }

  public void setViews(CameraPathModelFactory views) {
    this.views = views;
  }

  public int getViewIndex() {
    return viewIndex;
  }

  public void setViewIndex(int index) {
    viewIndex = index;
  }

  public Date getTimestamp() {
    return timestamp;
  }

  public void setTimestamp(Date timestamp) {
    this.timestamp = timestamp;
  }

  public ILcd3DEditablePoint getViewPoint(int pointIndex) {
    return (ILcd3DEditablePoint) getView(pointIndex).getPoint(viewIndex);
  }

  @Override
  public int getPointCount() {
    return views.size();
  }

  @Override
  public void insert2DPoint(int pointIndex, double x, double y) {
    insert3DPoint(pointIndex, x, y, 0);
  }

  @Override
  public void insert3DPoint(int pointIndex, double x, double y, double z) {
    // A new view gets its first and second points at the same location. Inserting the view into
    // the container is what raises the point count by one.
    CameraView view = new CameraView();
    view.move3DPoint(0, x, y, z);
    view.move3DPoint(1, x, y, z);
    views.insertElementAt(pointIndex, view, 1);
    clearCache();
    invalidateBounds();
  }

  @Override
  public void removePointAt(int pointIndex) {
    views.removeElement(getView(pointIndex), 1);
    clearCache();
    invalidateBounds();
  }

  /**
   * Bounds start from the bounds of vertex 0 and are widened by a 2D inclusion of each further
   * vertex. With no views, the empty-bounds helper is used instead.
   */
  protected ILcd3DEditableBounds calculateBounds() {
    ILcd3DEditableBounds bounds;
    if (getPointCount() > 0) {
      bounds = getViewPoint(0).getBounds().cloneAs3DEditableBounds();
      for (int i = 1; i < getPointCount(); i++) {
        bounds.setToIncludePoint2D(getViewPoint(i));
      }
    } else {
      bounds = createEmptyBounds();
    }
    return bounds;
  }

  /**
   * Only the followed point of that view moves; the view's other points stay where they are.
   */
  @Override
  public void move2DPoint(int index, double x, double y) {
    CameraView view = getView(index);
    view.move2DPoint(getViewIndex(), x, y);
    views.elementChanged(view, 1);
    clearCache();
    invalidateBounds();
  }

  @Override
  public void translate2DPoint(int index, double x, double y) {
    CameraView view = getView(index);
    view.translate2DPoint(getViewIndex(), x, y);
    views.elementChanged(view, 1);
    clearCache();
    invalidateBounds();
  }

  @Override
  public void move3DPoint(int index, double x, double y, double z) {
    CameraView view = getView(index);
    view.move3DPoint(getViewIndex(), x, y, z);
    views.elementChanged(view, 1);
    clearCache();
    invalidateBounds();
  }

  @Override
  public void translate3DPoint(int index, double x, double y, double z) {
    CameraView view = getView(index);
    view.translate3DPoint(getViewIndex(), x, y, z);
    views.elementChanged(view, 1);
    clearCache();
    invalidateBounds();
  }

  /**
   * Whole-path moves translate each entire view rather than only its followed point.
   */
  @Override
  public void translate2D(double dx, double dy) {
    for (int i = 0; i < getPointCount(); i++) {
      getView(i).translate2D(dx, dy);
    }
    views.allElementsChanged(1);
    clearCache();
    invalidateBounds();
  }

  /**
   * Shifts every view by the offset from the current focus point to (x, y, z). For example, focus
   * (10, 20, 0) and target (12, 20, 5) translate each view by (2, 0, 5). With no views, the
   * offsets stay zero.
   */
  @Override
  public void move3D(double x, double y, double z) {
    double dx = 0, dy = 0, dz = 0;
    if (getPointCount() > 0) {
      ILcdPoint focus = getFocusPoint();
      dx = x - focus.getX();
      dy = y - focus.getY();
      dz = z - focus.getZ();
    }
    for (int i = 0; i < getPointCount(); i++) {
      getView(i).translate3D(dx, dy, dz);
    }
    views.allElementsChanged(1);
    clearCache();
    invalidateBounds();
  }

  @Override
  public void translate3D(double dx, double dy, double dz) {
    for (int i = 0; i < getPointCount(); i++) {
      getView(i).translate3D(dx, dy, dz);
    }
    views.allElementsChanged(1);
    clearCache();
    invalidateBounds();
  }

  public CameraView getView(int index) {
    return (CameraView) views.elementAt(index);
  }

  private ILcd3DEditableBounds createEmptyBounds() {
    return new N();
  }

  /**
   * Vertex reads go to the followed point of the matching view.
   */
  @Override
  public ILcdPoint getPoint(int pointIndex) throws IndexOutOfBoundsException {
    return getViewPoint(pointIndex);
  }

}
