/*
 * Exposes a given list as the dimensions of a MultiDimensional; the reference is stored as passed,
 * so later changes to that list show through getDimensions.
 */
package com.luciad.internal.dimension;

import java.util.List;

/**
 * Wrapper {@link com.luciad.multidimensional.MultiDimensional} for {@link List}&lt;{@link com.luciad.dimension.DimensionValue}&gt;.
 */
public class DimensionList implements com.luciad.multidimensional.MultiDimensional {
  private List<? extends com.luciad.dimension.DimensionValue<?>> dimensions;

  public DimensionList(List<? extends com.luciad.dimension.DimensionValue<?>> aDimensions) {

    dimensions = aDimensions;
  }

  @Override
  public List<? extends com.luciad.dimension.DimensionValue<?>> getDimensions() {
    return dimensions;
  }
}
