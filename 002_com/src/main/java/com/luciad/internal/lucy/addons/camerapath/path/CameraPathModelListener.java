package com.luciad.internal.lucy.addons.camerapath.path;

import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.model.ILcdModelListener;
import com.luciad.shape.ILcdPoint;

/**
 * Keeps the smooth curves of a camera path in sync with the views of its
 * {@link CameraViewPath#getViews() model} whenever that model changes.
 */
class CameraPathModelListener implements ILcdModelListener {

  final CameraPath path;

  CameraPathModelListener(CameraPath path) {
    this.path = path;
  }

  @Override
  public void modelChanged(TLcdModelChangedEvent aModelEvent) {
    // The smooth curves are resized to the view count by appending or removing at the end.
    while (path.cameraViewPath.getPointCount() > path.smoothCurves.getPointCount()) {
      path.smoothCurves.insert3DPoint(path.smoothCurves.getPointCount(), 0, 0, 0);
    }
    while (path.cameraViewPath.getPointCount() < path.smoothCurves.getPointCount()) {
      path.smoothCurves.removePointAt(path.smoothCurves.getPointCount() - 1);
    }

    // Then every curve vertex is overwritten with the current view point.
    for (int i = 0; i < path.cameraViewPath.getPointCount(); i++) {
      ILcdPoint point = path.cameraViewPath.getViewPoint(i);
      path.smoothCurves.move3DPoint(i, point.getX(), point.getY(), point.getZ());
    }

    path.clearCache();
    path.invalidateBounds();
  }
}
