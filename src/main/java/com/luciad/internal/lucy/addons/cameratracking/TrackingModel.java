/*
 * A MultiViewMediator that also fixes the reference used for adapter locations.
 */
package com.luciad.internal.lucy.addons.cameratracking;

import com.luciad.model.ILcdModelReference;
import com.luciad.reference.TLcdGeodeticReference;

/**
 * The view adapters of camera tracking, kept in step, with the reference their locations are in: lon, lat
 * and height on WGS 84.
 */
public class TrackingModel extends MultiViewMediator {

  /**
   * Final and built in the initializer, so getModelReference always returns the same object.
   */
  private final ILcdModelReference fModelReference = new TLcdGeodeticReference();

  public ILcdModelReference getModelReference() {
    return fModelReference;
  }
}
