package com.luciad.internal.lightspeed.view;

import com.luciad.shape.ILcdPoint;
import com.luciad.view.lightspeed.TLspPaintPhase;

import org.hiranabe.vecmath.Matrix4d;

/**
 * VR Device that we are using to render stereo content.
 */
public interface ILinVRDevice extends ILinStereoDevice {

  /**
   * Returns the position in world coordinates.
   *
   * @return The position in world coordinates.
   */
  public ILcdPoint getPosition();

  /**
   * Returns the projection matrix to use when drawing a specific eye for this VR device.
   *
   * @param aPaintStereo      Eye to calculate the projection matrix for.
   * @param aNearPlaneDepth   Distance of the near plane.
   * @param aFarPlaneDepth    Distance of the far plane.
   * @param aDestProjectionMatrix The result is stored here.
   */
  public void getProjectionMatrix(TLspPaintPhase.PaintStereo aPaintStereo, double aNearPlaneDepth, double aFarPlaneDepth, Matrix4d aDestProjectionMatrix);

}
