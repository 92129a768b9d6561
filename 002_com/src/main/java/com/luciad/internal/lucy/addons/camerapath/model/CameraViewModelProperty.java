/*
 * Wraps one CameraPath as two child models: a path model holding only that path, and the path's
 * own view model. A listener on the view model clears the path's cache whenever the views change.
 * initFromElement sets the path model before the view model, so setViewModel already finds the
 * current path and hands it the new view model. copyPath copies one wrapped path onto another,
 * first creating an empty path in the target if it has none.
 */
package com.luciad.internal.lucy.addons.camerapath.model;

import com.luciad.internal.lucy.addons.camerapath.path.CameraPath;
import com.luciad.model.G;

public class CameraViewModelProperty extends G {
  private CameraPathModel2 pathModel = null;
  private CameraPathModelFactory viewModel = null;

  /**
   * One listener per instance, bound to this wrapper; the setters attach it to whichever view
   * model is current.
   */
  private CameraPathChangeListener listener = new CameraPathChangeListener(this);

  public CameraViewModelProperty() {
  }

  public CameraViewModelProperty(CameraPath aPath) {
    initFromElement(aPath);
  }

  public CameraPathModel2 getPathModel() {
    return pathModel;
  }

  public void setPathModel(CameraPathModel2 aPathModel) {
    // Swapping replaces the old child model with the new one; passing the same model, or null
    // twice, does nothing.
    if (pathModel != aPathModel) {
      if (pathModel != null) {
        removeModel(pathModel);
      }
      pathModel = aPathModel;
      if (pathModel != null) {
        addModel(pathModel);
      }
    }
  }

  public CameraPathModelFactory getViewModel() {
    return viewModel;
  }

  public void setViewModel(CameraPathModelFactory aViewModel) {
    if (viewModel != aViewModel) {
      if (viewModel != null) {
        // The listener is detached before the old view model is dropped, so changes to that model
        // no longer clear this path's cache.
        viewModel.removeModelListener(listener);
        removeModel(viewModel);
      }
      viewModel = aViewModel;
      if (viewModel != null) {
        CameraPath current = getCurrentElement();
        if (current != null) {
          current.setViewModel(viewModel);
        }
        // Removing before adding keeps the listener registered only once, even if the new model
        // already had it.
        viewModel.removeModelListener(listener);
        viewModel.addModelListener(listener);
        addModel(viewModel);
      }
    }
  }

  /**
   * A path is returned only when the path model holds exactly one element; an empty or missing
   * path model gives null.
   */
  public CameraPath getCurrentElement() {
    CameraPathModel2 tPathModel = getPathModel();
    return tPathModel != null && tPathModel.size() == 1 ? (CameraPath) tPathModel.elementAt(0) : null;
  }

  public void initFromElement(CameraPath aPath) {
    CameraPathModelFactory tViewModel = aPath.getViewModel();
    CameraPathModel2 tPathModel = new CameraPathModel2();
    tPathModel.addElement(aPath, 2);
    setPathModel(tPathModel);
    setViewModel(tViewModel);
  }

  public static void copyPath(CameraViewModelProperty aSourcePathWithViews, CameraViewModelProperty aTargetPathWithViews) {
    if (aTargetPathWithViews.getCurrentElement() == null) {
      // An empty target gets a new path with its own new view model, so the copy below has
      // something to write into.
      aTargetPathWithViews.initFromElement(new CameraPath(new CameraPathModelFactory()));
    }
    CameraPath.copyFrom(aSourcePathWithViews.getCurrentElement(), aTargetPathWithViews.getCurrentElement());
  }

}
