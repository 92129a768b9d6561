package com.luciad.internal.samples.common.dimension.filter;

import com.luciad.util.ILcdPropertyChangeSource;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayered;

import java.util.List;

/**
 * <p>Interface for a filter source that can create filters for models.</p>
 *
 * <p>The way this is done is by asking it to create a list of filters for a given layer.</p>
 */
public interface DimensionFilterProvider extends ILcdPropertyChangeSource {

  /**
   * Returns true if the layer supports filtering and therefore can create filters for this layer.
   */
  boolean accepts(ILcdLayer layer, ILcdLayered layered);

  /**
   * Returns a list of filters for a layer.
   */
  List<FilterRule> createFilters(ILcdLayer layer, ILcdLayered layered);

}
