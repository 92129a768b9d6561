package com.luciad.internal.lucy.addons.camerapath;

import com.luciad.internal.lucy.addons.camerapath.c.d;
import com.luciad.util.G;

/**
 * Filters out all the views which are not camera path related.
 */
class CameraPathModelFilter implements G<com.luciad.view.ILcdLayer> {

  @Override
  public boolean accept(com.luciad.view.ILcdLayer aView) {
    // Rejects a null view instead of dereferencing it.
    if (aView != null)
      return aView.getModel() instanceof d;
    else
      return false;
  }
}
