package com.luciad.dimension;

import com.luciad.model.ILcdModel;

/**
 * An object to which a {@link DimensionFilter} can be applied.
 */
public interface Copyable extends DimensionProvider, ILcdModel {

  /**
   * Applies a DimensionFilter to an object which supports it.
   *
   * @param dimensionFilet     The filter.
   * @param searchMode An indication of how a filter must behave when no exact subject object can be found.
   */
  void applyDimensionFilter(DimensionFilter dimensionFilter, int searchMode);

  /**
   * Returns the dimension filter that has been applied to an object.
   *
   * @return The dimension filter.
   */
  DimensionFilter getDimensionFilter();

}
