package com.luciad.internal.samples.common.dimension.filter;

import com.luciad.util.T;
import com.luciad.view.ILcdLayer;
import com.luciad.view.u;

import java.util.List;

/**
 * <p>Interface for a filter source that can create filters for models.</p>
 *
 * <p>The way this is done is by asking it to create a list of filters for a given layer.</p>
 */
public interface DimensionFilterProvider extends T {

  /**
   * Returns true if the layer supports filtering and therefore can create filters for this layer.
   */
  boolean accepts(ILcdLayer layer, u layered);

  /**
   * Returns a list of filters for a layer.
   */
  List<FilterRule> createFilters(ILcdLayer layer, u layered);

}
