package com.luciad.format.asterix;

import com.luciad.model.ILcdModel;

/**
 * Class to provide scaling factors for data items where the scaling factors may be
 * updated dynamically.
 */
public abstract class ALcdASTERIXScalingFactorProvider {

  /**
   * <p>Category 1 For cartesian coordinates (X,Y), range and azimuth.</p>
   *
   * <p>Scaling factors expressed in 1/(meters).</p>
   */
  public static final int CAT_1_CARTESIAN_COORDINATES = 0;
  /**
   * <p>Category 1 for doppler speed.</p>
   *
   * <p>Scaling factors expressed in millimeters per second.</p>
   */
  public static final int CAT_1_DOPPLER_SPEED         = 1;
  /**
   * Scaling factors expressed in 1/(units).
   *
   * <p>Category 8.</p>
   */
  public static final int CAT_8_FACTOR                = 2;
  /**
   * <p>Category 30.</p>
   *
   * <p>Scaling factors for polar (range and azimuth) or cartesian (X,Y) coordinates expressed in 1/(meters).</p>
   */
  public static final int CAT_30_CARTESIAN_COORDINATES = 3;

  /**
   * Returns the scaling factor for the given data item.
   *
   * @param aModel                 The model interpreter may use the information contained
   *                               in the model to return a specific scaling factor corresponding to the data source.
   * @param aDataItem              One of the above mentioned constants.
   * @return The scaling factor that must be used to transform the item value of the given
   *         data item to world coordinates.
   */
  public abstract int scalingFactor(ILcdModel aModel, int aDataItem);
}
