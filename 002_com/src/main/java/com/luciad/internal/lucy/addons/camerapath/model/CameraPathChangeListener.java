/*
 * Model listener that clears the cache of the camera path its owner currently holds whenever the
 * model it listens to changes. It does nothing if the owner has no current path.
 */
package com.luciad.internal.lucy.addons.camerapath.model;

import com.luciad.internal.lucy.addons.camerapath.path.CameraPath;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.model.ILcdModelListener;

class CameraPathChangeListener implements ILcdModelListener {
  final CameraViewModelProperty owner;

  CameraPathChangeListener(CameraViewModelProperty aOwner) {
    owner = aOwner;
  }

  @Override
  public void modelChanged(TLcdModelChangedEvent aChange) {
    CameraPath tPath = owner.getCurrentElement();
    if (tPath != null) {
      tPath.clearCache();
    }
  }
}
