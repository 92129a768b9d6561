/*
 * Stores the given dimension list by reference and returns that same list as its dimensions.
 */
package com.luciad.internal.multidimensional;

import com.luciad.multidimensional.ILcdDimension;
import com.luciad.multidimensional.ILcdMultiDimensional;

import java.util.List;

public class TLinMultiDimensional implements ILcdMultiDimensional {

  private List<? extends ILcdDimension<?>> dimensions;

  public TLinMultiDimensional(List<? extends ILcdDimension<?>> aDimensions) {
    dimensions = aDimensions;
  }

  @Override
  public List<? extends ILcdDimension<?>> getDimensions() {
    return dimensions;
  }

}
