package com.luciad.internal.lucy.addons.camerapath.shape;

import com.luciad.internal.lucy.addons.camerapath.model.CameraViewModel;
import com.luciad.internal.shape.shape3D.ALin3DEditablePolypoint;
import com.luciad.model.ILcdModel;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightBounds;

import java.util.Date;

/**
 * A polyline over the CameraViews of a CameraViewModel, formed by one of the points of each CameraView.
 */
class CameraViewPolypoint extends ALin3DEditablePolypoint {

  /**
   * The model is the point storage; this shape keeps no points of its own, so its point count
   * always tracks the model size.
   */
  private CameraViewModel fCameraPathModel;
  /**
   * Index into each CameraView: 0 is the camera position and 1 is the look-at point.
   */
  private int fCameraViewPointIndex = 0;
  private Date fStartTime;

  public CameraViewPolypoint(CameraViewModel aCameraViewModel) {
    setCameraPathModel(aCameraViewModel);
  }

  public CameraViewModel getCameraPathModel() {
    return fCameraPathModel;
  }

  public void setCameraPathModel(CameraViewModel aCameraViewModel) {
    fCameraPathModel = aCameraViewModel;
  }

  /**
   * Returns which point of a CameraView is represented by this polyline. This may be 0,
   * or 1.
   * @return the index of the point of the CameraView represented by this polyline.
   */
  public int getCameraViewPointIndex() {
    return fCameraViewPointIndex;
  }

  /**
   * Sets which point of a CameraView is represented by this polyline. This
   * may be 0, or 1.
   * @param aCameraViewPointIndex the index of the point of the CameraView represented by this polyline.
   */
  public void setCameraViewPointIndex(int aCameraViewPointIndex) {
    fCameraViewPointIndex = aCameraViewPointIndex;
  }

  public Date getStartTime() {
    return fStartTime;
  }

  public void setStartTime(Date aCameraViewModelStartTime) {
    fStartTime = aCameraViewModelStartTime;
  }

  @Override
  public ILcd3DEditablePoint getPoint(int aIndex) {
    // A live point of the view, not a copy; editing it without the move methods bypasses
    // elementChanged.
    return (ILcd3DEditablePoint) getCameraView(aIndex).getPoint(fCameraViewPointIndex);
  }

  /**
   * Returns the number of points in this polyline.
   * @return the number of points in this polyline.
   */
  @Override
  public int getPointCount() {
    return fCameraPathModel.size();
  }

  /**
   * Adds a point to this polyline at the indicated position.
   * @param aIndex the index at which the point should be added.
   * @param aX the x position for the point being added.
   * @param aY the y position for the point being added.
   */
  @Override
  public void insert2DPoint(int aIndex, double aX, double aY) {
    insert3DPoint(aIndex, aX, aY, 0);
  }

  /**
   * Adds a point to this polyline at the indicated position.
   * @param aIndex the index at which the point should be added.
   * @param aX the x position for the point being added.
   * @param aY the y position for the point being added.
   * @param aZ the z position for the point being added.
   */
  @Override
  public void insert3DPoint(int aIndex, double aX, double aY, double aZ) {
    CameraView curr_camera_view = new CameraView();
    // Both the camera and the look-at point start at the same spot, so yaw and pitch stay
    // undefined until point 1 is moved apart.
    curr_camera_view.move3DPoint(0, aX, aY, aZ);
    curr_camera_view.move3DPoint(1, aX, aY, aZ);
    // Inserting into the model adds one view, and with it one point to this polyline.
    fCameraPathModel.insertElementAt(aIndex, curr_camera_view, 1);

    clearCache();
    invalidateBounds();
  }

  /**
   * Removes the point at the indicated position from this polyline.
   * @param aIndex the index of the point to remove.
   */
  @Override
  public void removePointAt(int aIndex) {
    fCameraPathModel.removeElement(getCameraView(aIndex), 1);
    clearCache();
    invalidateBounds();
  }

  protected ILcd3DEditableBounds calculateBounds() {
    ILcd3DEditableBounds bounds;
    // An empty model gives empty lon/lat/height bounds instead of failing on getPoint(0).
    if (getPointCount() > 0) {
      bounds = getPoint(0).getBounds().cloneAs3DEditableBounds();
      for (int index = 1; index < getPointCount(); index++) {
        // Only x and y are included, so the bounds ignore height.
        bounds.setToIncludePoint2D(getPoint(index));
      }
    } else {
      bounds = createEmptyBounds();
    }
    return bounds;
  }

  @Override
  public void move2DPoint(int aIndex, double aX, double aY) {
    CameraView camera_view = getCameraView(aIndex);
    // When the point index is 0, the whole view moves (see CameraView.move2DPoint), not just its
    // camera position.
    camera_view.move2DPoint(getCameraViewPointIndex(), aX, aY);
    // Events are queued with FIRE_LATER, so the caller must fire them on the model.
    fCameraPathModel.elementChanged(camera_view, ILcdModel.FIRE_LATER);

    clearCache();
    invalidateBounds();
  }

  @Override
  public void translate2DPoint(int aIndex, double aDeltaX, double aDeltaY) {
    CameraView camera_view = getCameraView(aIndex);
    camera_view.translate2DPoint(getCameraViewPointIndex(), aDeltaX, aDeltaY);
    fCameraPathModel.elementChanged(camera_view, ILcdModel.FIRE_LATER);

    clearCache();
    invalidateBounds();
  }

  @Override
  public void move3DPoint(int aIndex, double aX, double aY, double aZ) {
    CameraView camera_view = getCameraView(aIndex);
    camera_view.move3DPoint(getCameraViewPointIndex(), aX, aY, aZ);
    fCameraPathModel.elementChanged(camera_view, ILcdModel.FIRE_LATER);

    clearCache();
    invalidateBounds();
  }

  @Override
  public void translate3DPoint(int aIndex, double aDeltaX, double aDeltaY, double aDeltaZ) {
    CameraView camera_view = getCameraView(aIndex);
    camera_view.translate3DPoint(getCameraViewPointIndex(), aDeltaX, aDeltaY, aDeltaZ);
    fCameraPathModel.elementChanged(camera_view, ILcdModel.FIRE_LATER);

    clearCache();
    invalidateBounds();
  }

  @Override
  public void translate2D(double aDeltaX, double aDeltaY) {
    for (int i = 0; i < getPointCount(); i++) {
      getCameraView(i).translate2D(aDeltaX, aDeltaY);
    }
    fCameraPathModel.allElementsChanged(ILcdModel.FIRE_LATER);
    clearCache();
    invalidateBounds();
  }

  @Override
  public void translate3D(double aDeltaX, double aDeltaY, double aDeltaZ) {
    for (int i = 0; i < getPointCount(); i++) {
      getCameraView(i).translate3D(aDeltaX, aDeltaY, aDeltaZ);
    }
    fCameraPathModel.allElementsChanged(ILcdModel.FIRE_LATER);
    clearCache();
    invalidateBounds();
  }

  public CameraView getCameraView(int aIndex) {
    return (CameraView) fCameraPathModel.elementAt(aIndex);
  }

  private ILcd3DEditableBounds createEmptyBounds() {
    return new TLcdLonLatHeightBounds();
  }

}
