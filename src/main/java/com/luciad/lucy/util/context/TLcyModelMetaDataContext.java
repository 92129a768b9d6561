package com.luciad.lucy.util.context;

import com.luciad.model.ILcdModel;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

/**
 * <p>
 * Context to be used in the Lucy application whenever metadata needs to be
 * added to a model.
 * </p>
 * <p>
 * Encapsulates a model and optionally the layer and view in which it is shown.
 * </p>
 */
public class TLcyModelMetaDataContext {
  private final ILcdView view;
  private final ILcdLayer layer;
  /**
   * Assigned once in the constructor and never reassigned, so getModel never returns null.
   */
  private ILcdModel model;

  /**
   * Constructor that requires at least the model for which this context is being used.
   * <b>Note:</b> The model must not be null.
   *
   * @param aModel the model that is active in the given view
   */
  public TLcyModelMetaDataContext(ILcdModel aModel) {
    this(aModel, null, null);
  }

  /**
   * Constructor that takes a model together with the layer and view it is shown in.
   *
   * @param aModel the model that is in the aLayer and is active in the given view, must not be null
   * @param aLayer the layer in which aModel is plugged in, may be null
   * @param aView  the view in which aLayer is shown, may be null
   */
  public TLcyModelMetaDataContext(ILcdModel aModel, ILcdLayer aLayer, ILcdView aView) {
    // The model is the only required part; layer and view may be null and are passed through
    // unchanged.
    if (aModel == null) {
      throw new IllegalArgumentException("The model of aLayer must not be null");
    }
    this.model = aModel;
    this.layer = aLayer;
    this.view = aView;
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
    StringBuffer buffer = new StringBuffer();
    buffer
        .append("TLcyModelMetaDataContext:")
        .append(" Model[")
        .append(model)
        .append("], Layer[")
        .append(layer)
        .append("], View[")
        .append(view)
        .append("]");
    // Unlike equality-based contexts, this class keeps identity equality since equals is not
    // overridden.
    return buffer.toString();
  }
}
