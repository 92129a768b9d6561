package com.luciad.internal.lucy.format;

import com.luciad.model.ILcdModelReference;

/**
 * Provides an interface for getting the scale of an object in a model.
 */
public interface RasterScaleProvider {
  /**
   * collectScales groups objects by this id and keeps the largest scale per id.
   */
  public String getId(Object aObject);

  /**
   * Only the description of the last object with a valid scale per id is kept.
   */
  public String getDescription(Object aObject);

  /**
   * @return the respective scale number. Returns Double.NaN if the scale
   *         could not be determined.
   */
  public double getScale(Object aObject, ILcdModelReference aModelReference);
}
