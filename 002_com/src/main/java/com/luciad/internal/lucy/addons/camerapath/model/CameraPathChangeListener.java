package com.luciad.internal.lucy.addons.camerapath.model;

import com.luciad.internal.lucy.addons.camerapath.path.CameraPath;
import com.luciad.model.V;
import com.luciad.model.u;

class CameraPathChangeListener implements u {
  final CameraViewModelProperty owner;

  CameraPathChangeListener(CameraViewModelProperty aOwner) {
    owner = aOwner;
  }

  /**
   * Any view model change drops the current path's cache; nothing happens while no single path is
   * current.
   */
  @Override
  public void modelChanged(V aChange) {
    CameraPath tPath = owner.getCurrentElement();
    if (tPath != null) {
      tPath.clearCache();
    }
  }
}
