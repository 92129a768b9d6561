package com.luciad.internal.samples.common.dimension.filter;

import com.luciad.util.T;
import com.luciad.view.s;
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
  boolean accepts(s layer, u layered);

  /**
   * Returns a list of filters for a layer.
   */
  List<FilterRule> createFilters(s layer, u layered);

}
