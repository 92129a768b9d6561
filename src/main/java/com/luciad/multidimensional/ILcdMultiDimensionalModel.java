package com.luciad.multidimensional;

import com.luciad.model.ILcdModel;

/**
 * A model that contains objects that span different dimensions.
 */
public interface ILcdMultiDimensionalModel extends ILcdModel, ILcdMultiDimensional {

  /**
   * Applies a dimension filter to this model.
   *
   * @param aDimensionFilter A {@link TLcdDimensionFilter} containing interval constraints on specific axes
   * @param aShowNumObjects  The number of objects to show
   */
  void applyDimensionFilter(TLcdDimensionFilter aDimensionFilter, int aShowNumObjects);

  /**
   * Returns the dimension filter that was applied to this model
   */
  TLcdDimensionFilter getDimensionFilter();
}
