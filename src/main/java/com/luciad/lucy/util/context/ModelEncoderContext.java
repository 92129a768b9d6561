package com.luciad.lucy.util.context;

import com.luciad.model.ILcdModel;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

/**
 * This class can be used to indicate part of the Lucy context ({@link com.luciad.model.ILcdModelEncoder}, {@link Model},
 * {@link Layer} and {@link View}).
 */
public class ModelEncoderContext {

  /**
   * The only required member; the model, layer and view may each be null.
   */
  private final com.luciad.model.ILcdModelEncoder modelEncoder;
  private final ILcdModel modelToEncode;
  private final ILcdLayer layer;
  private final ILcdView view;

  /**
   * Creates a new context for the given model encoder.
   *
   * @param aModelEncoder the model encoder
   * @throws IllegalArgumentException if {@code aModelEncoder} is {@code null}.
   */
  public ModelEncoderContext(com.luciad.model.ILcdModelEncoder aModelEncoder) {
    // Leaves the model, layer and view null.
    this(aModelEncoder, null);
  }

  /**
   * Creates a new context for the given model encoder and model.
   *
   * @param aModelEncoder  the model encoder
   * @param aModelToEncode the model to encode.
   * @throws IllegalArgumentException if {@code aModelEncoder} is {@code null}.
   */
  public ModelEncoderContext(com.luciad.model.ILcdModelEncoder aModelEncoder,
                             ILcdModel aModelToEncode) {
    this(aModelEncoder, aModelToEncode, null, null);
  }

  /**
   * Creates a new context.
   *
   * @param aModelEncoder  the model encoder
   * @param aModelToEncode the model to encode.
   * @param aLayer         the layer
   * @param aView          the view
   * @throws IllegalArgumentException if {@code aModelEncoder} is {@code null}.
   */
  public ModelEncoderContext(com.luciad.model.ILcdModelEncoder aModelEncoder,
                             ILcdModel aModelToEncode,
                             ILcdLayer aLayer, ILcdView aView) {
    if (aModelEncoder == null) {
      throw new IllegalArgumentException(
        "The model encoder should never be null");
    }
    modelEncoder = aModelEncoder;
    modelToEncode = aModelToEncode;
    layer = aLayer;
    view = aView;
  }

  /**
   * Returns the view.
   *
   * @return the view.
   */
  public ILcdView getView() {
    return view;
  }

  /**
   * Returns the layer.
   *
   * @return the layer.
   */
  public ILcdLayer getLayer() {
    return layer;
  }

  /**
   * Returns the model encoder
   *
   * @return the model encoder
   */
  public com.luciad.model.ILcdModelEncoder getModelEncoder() {
    return modelEncoder;
  }

  /**
   * Returns the model to encode
   *
   * @return the model to encode
   */
  public ILcdModel getModelToEncode() {
    return modelToEncode;
  }

  /**
   * Returns a string representation of this object.
   *
   * @return a string representation.
   */
  @Override
  public String toString() {
    // Null members print as "null".
    StringBuilder lResult = new StringBuilder();

    lResult.append("TLcyModelEncoderContext:")
           .append(" Model Encoder[").append(modelEncoder)
           .append("], Model to encode[").append(modelToEncode)
           .append("], Layer [").append(layer)
           .append("], View [").append(view)
           .append("]");

    return lResult.toString();
  }
}
