package com.luciad.internal.lucy.addons.snapping;

import com.luciad.lucy.map.ILcyLayerStyle;
import com.luciad.view.gxy.state.LayerState;

/**
 * Pairs the delegate's state with a cloned snapping model. Either may be null, and a null model
 * means there is no model to re-attach.
 */
class SnappingModelState implements LayerState {


  private final LayerState delegate;
  private final ILcyLayerStyle model;

  /**
   * Creates a new layer state which contains the given state.
   */
  SnappingModelState(LayerState aDelegate, ILcyLayerStyle aModel) {
    delegate = aDelegate;
    model = aModel;
  }

  /**
   * Returns the state of the delegate handler.
   *
   * @return the state of the delegate handler.
   */
  public LayerState getDelegate() {
    return delegate;
  }

  /**
   * Returns the model state stored in this object.
   *
   * @return the model state stored in this object.
   */
  public ILcyLayerStyle getModel() {
    return model;
  }


}
