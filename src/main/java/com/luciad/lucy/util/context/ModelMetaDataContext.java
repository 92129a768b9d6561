/*
 * Pairs a required model with an optional layer and view. It overrides neither equals nor
 * hashCode, so instances compare by identity.
 */
package com.luciad.lucy.util.context;

import com.luciad.model.ILcdModel;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

/**
 * This class can be used to indicate part of the Lucy context ({@link Model}, {@link Layer} and {@link View}).
 */
public class ModelMetaDataContext {

  private final ILcdView view;
  private final ILcdLayer layer;
  private ILcdModel model;

  /**
   * Leaves both layer and view null.
   */
  public ModelMetaDataContext(ILcdModel aModel) {
    this(aModel, null, null);
  }

  public ModelMetaDataContext(ILcdModel aModel, ILcdLayer aLayer, ILcdView aView) {
    // Only the model is checked; a null layer or view is accepted.
    if (aModel == null) {
      throw new IllegalArgumentException(
        "The model of aLayer must not be null"
      );
    }
    model = aModel;
    layer = aLayer;
    view = aView;
  }

  public ILcdModel getModel() {
    return model;
  }

  public ILcdLayer getLayer() {
    return layer;
  }

  public ILcdView getView() {
    return view;
  }

  @Override
  public String toString() {
    StringBuffer lResult = new StringBuffer();

    // Absent layer or view prints as "null", because StringBuffer.append(Object) writes that for a
    // null argument.
    lResult.append("TLcyModelMetaDataContext:")
      .append(" Model[").append(model)
      .append("], Layer[").append(layer)
      .append("], View[").append(view)
      .append("]");

    return lResult.toString();
  }
}
