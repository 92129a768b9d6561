package com.luciad.dimension;

import java.util.List;

/**
 * Interface for objects that contain information about one or more {@link DimensionAxisDef dimension axes}
 * via {@link #getDimensions()}.
 */
public interface DimensionProvider {

  /**
   * Returns the dimension intervals and values of this dimension provider.
   */
  List<? extends DimensionValue<?>> getDimensions();

}
