package com.luciad.earth.util;

import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdPoint;

import java.util.List;

/**
 * Interface for classes able to calculate the values of different parameters at a certain point of the world's surface.
 *
 */
public interface ILcdEarthMultivaluedProvider extends ILcdBounded {

  /**
   * Gets a list of the descriptions of the different parameters and their value ranges for which values are calculated and returned.
   * @return a list of {@link com.luciad.earth.util.TLcdEarthMultivaluedDataParameter}s.
   */
  public List<TLcdEarthMultivaluedDataParameter> getParameters();

  /**
   * Retrieves the values at a given {@link ILcdPoint} for the parameters described by {@link ILcdEarthMultivaluedProvider#getParameters()}.
   * @param aPoint an {@link ILcdPoint} at which the values need to be calculated. The end result will be undefined if the result
   * is requested outside the bounds specified by this provider. (See {@link #getBounds()}).
   * @param aResult the resulting values. The size of this array is the same as the number of elements returned by {@link ILcdEarthMultivaluedProvider#getParameters()}.
   * The values correspond to the {@link TLcdEarthMultivaluedDataParameter}s with the same index as their values.
   */
  public void retrieveValuesSFCT(ILcdPoint aPoint, double[] aResult);
}
