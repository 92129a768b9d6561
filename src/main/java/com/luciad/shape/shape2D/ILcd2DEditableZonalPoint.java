package com.luciad.shape.shape2D;

import com.luciad.shape.ILcdZonalPoint;

/**
 * <p>
 * Representation of an editable single point in a specified zone.
 * </p>
 * <p>
 * Editable shapes are optimized for unique use and not to be shared unsynchronized
 * in multiple views. When a shape is being used in a view, the developer has to
 * ensure that all shape manipulations are synchronized with
 * {@link com.luciad.view.ILcdLayered#invalidateModel} or with the
 * <b>lock</b> of the {@link com.luciad.view.ILcdControllerSupport} in order to avoid concurrent
 * modifications on the shape.
 * </p>
 */
public interface ILcd2DEditableZonalPoint extends ILcdZonalPoint, ILcd2DEditablePoint {

  /**
   * Sets the zone of this point.
   *
   * @param aZone The zone value.
   */
  public void setZone(int aZone);

}
