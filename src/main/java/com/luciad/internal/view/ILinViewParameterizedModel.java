package com.luciad.internal.view;

import com.luciad.internal.model.ILinAsynchronousModel;

/**
 * Interface used to represent a model in which the elements are rendered using the view parameters (i.e. the scale or the selection).
 */
public interface ILinViewParameterizedModel extends ILinAsynchronousModel {

  /**
   * Sets the render parameters of a view, this method is called when rendering parameters have changed and may cause rendering to happen asynchronously.
   *
   * @param aViewParameters the new view parameters
   */
  void setViewParameters(TLinViewParameters aViewParameters);
}
