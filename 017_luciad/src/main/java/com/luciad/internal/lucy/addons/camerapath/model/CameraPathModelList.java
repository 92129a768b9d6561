/*
 * Pairs one CameraPath with its camera views as two child models of a single model list: a
 * CameraPathModel holding just that path, and the path's CameraViewModel. setCameraPath fills the
 * path model first, so setCameraViewModel can find the path through getCameraPath and hand it the
 * view model. A listener kept on the current view model clears the path's cache whenever the views
 * change.
 */
package com.luciad.internal.lucy.addons.camerapath.model;

import com.luciad.internal.lucy.addons.camerapath.shape.CameraPath;
import com.luciad.model.ILcdModelListener;
import com.luciad.model.TLcd2DBoundsIndexedModelList;
import com.luciad.model.TLcdModelChangedEvent;

public class CameraPathModelList extends TLcd2DBoundsIndexedModelList {

  private CameraPathModel cameraPathModel = null;
  private CameraViewModel cameraViewModel = null;

  /**
   * A single listener instance lets it be detached from a view model that gets replaced.
   */
  private CacheInvalidationListener modelListener = new CacheInvalidationListener();

  public CameraPathModelList() {
  }

  public CameraPathModelList(CameraPath aCameraPath) {
    setCameraPath(aCameraPath);
  }

  public CameraPathModel getCameraPathModel() {
    return cameraPathModel;
  }

  public void setCameraPathModel(CameraPathModel aCameraPathModel) {
    // Passing the current instance does nothing; otherwise the old child model is swapped for the
    // new one, and null just removes it.
    if (cameraPathModel != aCameraPathModel) {
      if (cameraPathModel != null) {
        removeModel(cameraPathModel);
      }
      cameraPathModel = aCameraPathModel;
      if (cameraPathModel != null) {
        addModel(cameraPathModel);
      }
    }
  }

  public CameraViewModel getCameraViewModel() {
    return cameraViewModel;
  }

  public void setCameraViewModel(CameraViewModel aCameraViewModel) {
    if (cameraViewModel != aCameraViewModel) {
      //Remove old model if it exists.
      if (cameraViewModel != null) {
        cameraViewModel.removeModelListener(modelListener);
        removeModel(cameraViewModel);
      }

      //Add the new model if it exists.
      cameraViewModel = aCameraViewModel;
      if (cameraViewModel != null) {
        CameraPath camera_path = getCameraPath();
        if (camera_path != null) {
          camera_path.setCameraViewModel(cameraViewModel);
        }
        // Removing first keeps the listener from being registered twice on the same model.
        cameraViewModel.removeModelListener(modelListener);
        cameraViewModel.addModelListener(modelListener);
        addModel(cameraViewModel);
      }
    }
  }

  public CameraPath getCameraPath() {
    CameraPathModel camera_path_model = getCameraPathModel();
    // Yields null unless the path model holds exactly one element.
    return camera_path_model != null && camera_path_model.size() == 1
           ? (CameraPath) camera_path_model.elementAt(0)
           : null;
  }

  public void setCameraPath(CameraPath aCameraPath) {
    // aCameraPath must not be null; its own view model replaces and unhooks any previous view
    // model of this list.
    CameraViewModel camera_view_model = aCameraPath.getCameraViewModel();

    CameraPathModel camera_path_model = new CameraPathModel();
    camera_path_model.addElement(aCameraPath, 2);
    setCameraPathModel(camera_path_model);

    setCameraViewModel(camera_view_model);
  }

  public static void copyCameraPath(CameraPathModelList aFromCameraPathModelList, CameraPathModelList aToCameraPathModelList) {
    // A target without a single path first gets a fresh path with an empty view model, so
    // copyState has a path on both sides.
    if (aToCameraPathModelList.getCameraPath() == null) {
      aToCameraPathModelList.setCameraPath(new CameraPath(new CameraViewModel()));
    }

    CameraPath from_camera_path = aFromCameraPathModelList.getCameraPath();
    CameraPath to_camera_path = aToCameraPathModelList.getCameraPath();
    CameraPath.copyState(from_camera_path, to_camera_path);
  }

  private class CacheInvalidationListener implements ILcdModelListener {

    @Override
    public void modelChanged(TLcdModelChangedEvent aEvent) {
      CameraPath camera_path = getCameraPath();
      if (camera_path != null) {
        camera_path.clearCache();
      }
    }

  }

}
