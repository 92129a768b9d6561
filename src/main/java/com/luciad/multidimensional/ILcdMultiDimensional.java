package com.luciad.multidimensional;

import java.util.List;

/**
 * This modifier interface can be implemented by any model or model descriptor that
 * provides a list of dimensions that can be associated with the data returned
 * by the model.
 <p>
 A dimension object is defined as an information field that can take multiple values.
 There is no dimension list available for geometrical dimensions like X and Y as they
 are natural dimensions that do not need to be explicitly listed.
 </p>
 * <p> The index at which the dimension is stored in the list is the current index
 * at which it is stored in the data. The current index is the index used as a parameter in the
 * methods used for retrieving data and other information at particular index.
 * This current index of a dimension is volatile as dimensions can be added and removed.
 </p>
 */
public interface ILcdMultiDimensional {

  /**
   * Returns the list of dimensions that can be associated with the data returned
   * by this model.
   * There is no dimension list available for geometrical dimensions like X and Y as they
   * are natural dimensions that do not need to be explicitly listed.
   * @return the list of dimensions.
   */
  List<? extends ILcdDimension<?>> getDimensions();
}
