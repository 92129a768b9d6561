package com.luciad.lucy.util.context;

import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

/**
 * <p>
 * Context to be used in Lucy applications whenever a model encoder is needed.
 * </p>
 * <p>
 * Encapsulates a model encoder and optionally the model to encode, the layer and the view.
 * </p>
 */
public class TLcyModelEncoderContext {
  private final ILcdModelEncoder modelEncoder;
  private final ILcdModel modelToEncode;
  private final ILcdLayer layer;
  private final ILcdView view;

  /**
   * Constructor that requires at least the ILcdModelEncoder for which this context is being used.
   */
  public TLcyModelEncoderContext(ILcdModelEncoder aModelEncoder) {
    // Delegates with no model, layer or view, producing a context that carries just the encoder.
    this(aModelEncoder, null);
  }

  /**
   * Constructor that requires an ILcdModelEncoder and the ILcdModel which will be encoded.
   *
   * @param aModelToEncode the model which will be encoded
   */
  public TLcyModelEncoderContext(ILcdModelEncoder aModelEncoder, ILcdModel aModelToEncode) {
    this(aModelEncoder, aModelToEncode, null, null);
  }

  /**
   * Constructor that takes an ILcdModelEncoder together with the ILcdModel to be encoded,
   * the ILcdLayer that requests to encode, and the ILcdView in which aLayer is shown.
   *
   * @param aModelToEncode the model which will be encoded
   * @param aLayer         the layer in which aModelToEncode is plugged in
   * @param aView          the view in which aLayer is shown, may be null
   */
  public TLcyModelEncoderContext(ILcdModelEncoder aModelEncoder, ILcdModel aModelToEncode, ILcdLayer aLayer, ILcdView aView) {
    // Only the encoder is mandatory; model, layer and view may all be null, so consumers of the
    // getters must check them.
    if (aModelEncoder == null) {
      throw new IllegalArgumentException("The model encoder should never be null");
    }
    this.modelEncoder = aModelEncoder;
    this.modelToEncode = aModelToEncode;
    this.layer = aLayer;
    this.view = aView;
  }

  public ILcdView getView() {
    return view;
  }

  public ILcdLayer getLayer() {
    return layer;
  }

  public ILcdModelEncoder getModelEncoder() {
    return modelEncoder;
  }

  /**
   * May return null when the context was built without a model to encode.
   */
  public ILcdModel getModelToEncode() {
    return modelToEncode;
  }

  @Override
  public String toString() {
    StringBuilder buffer = new StringBuilder();
    buffer
        .append("TLcyModelEncoderContext:")
        .append(" Model Encoder[")
        .append(modelEncoder)
        .append("], Model to encode[")
        .append(modelToEncode)
        .append("], Layer [")
        .append(layer)
        .append("], View [")
        .append(view)
        .append("]");
    // The class overrides neither equals nor hashCode, so instances compare by identity.
    return buffer.toString();
  }
}
