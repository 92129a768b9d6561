package com.luciad.multidimensional;

import java.util.List;

/**
 * <p>An interface representing something which is multi dimensional.
 */
public interface ILcdMultiDimensional {

  /**
   * Returns a list of all the axes known for this model and the values they have inside the model.
   *
   * @return a list of <code>ILcdDimensionAxisValues</code> known for this model.
   */
  List<ILcdDimensionAxisValues<?>> getDimensionAxisValues();

}
