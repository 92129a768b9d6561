/*
 * Holds per-eye camera offsets for a stereo view as two points on the x axis, symmetric about the
 * origin, chosen by paint phase.
 */
package com.luciad.view.lightspeed;

import com.luciad.view.lightspeed.TLspPaintPhase.PaintStereo;
import com.luciad.internal.lightspeed.view.ViewBoundsProvider;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;

class StereoEyeOffsets implements ViewBoundsProvider{

  private ILcdPoint leftEye;
  private ILcdPoint rightEye;

  StereoEyeOffsets(double aEyeSeparation) {
    // each eye is shifted by half the separation along the x axis
    leftEye = new TLcdXYZPoint(-aEyeSeparation / 2, 0, 0);
    rightEye = new TLcdXYZPoint(aEyeSeparation / 2, 0, 0);
  }

  @Override
  public ILcdPoint getViewBounds(PaintStereo aPeripheral) {

    // Only STEREO_RIGHT gets the right eye, and every other phase gets the left one. Example:
    // separation 0.065 gives -0.0325 and 0.0325.
    if (aPeripheral == PaintStereo.STEREO_RIGHT) {
      return rightEye;
    } else {
      return leftEye;
    }
  }

  @Override
  public boolean isReady() {
    return false;
  }
}
