package com.luciad.lucy.util.context;

import com.luciad.model.ILcdModel;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

/**
 * <p>
 * Context to be used in the Lucy application whenever a model is needed.
 * </p>
 * <p>
 * Encapsulates a model and optionally the layer and view in which it is shown.
 * </p>
 * <p>
 * Closely related to {@link TLcyLayerContext}, the only real difference is the GUI that is kept.
 * In the case of <code>TLcyLayerContext</code> the GUI element is a layer, in the case of
 * <code>TLcyModelContext</code> the GUI element is the model underlying the layer.
 * </p>
 */
public class TLcyModelContext {
  private final ILcdView view;
  private final ILcdLayer layer;
  /**
   * Not final but assigned only in the constructor, so the non-null guarantee holds for the life
   * of the object.
   */
  private ILcdModel model;

  /**
   * Constructor that requires at least the model for which this context is being used.
   * <b>Note:</b> The model must not be null.
   *
   * @param aModel the model that is active in the given view
   */
  public TLcyModelContext(ILcdModel aModel) {
    this(aModel, null, null);
  }

  /**
   * Constructor that takes a model together with the layer and view it is shown in.
   *
   * @param aModel the model that is in the aLayer and is active in the given view, must not be null
   * @param aLayer the layer in which aModel is plugged in, may be null
   * @param aView  the view in which aLayer is shown, may be null
   */
  public TLcyModelContext(ILcdModel aModel, ILcdLayer aLayer, ILcdView aView) {
    if (aModel == null) {
      throw new IllegalArgumentException("The model of aLayer must not be null");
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
    StringBuffer buffer = new StringBuffer();
    buffer
        .append("TLcyModelContext:")
        .append(" Model[")
        .append(model)
        .append("], Layer[")
        .append(layer != null ? layer : "null")
        .append("], View[")
        .append(view != null ? view : "null")
        .append("]");
    return buffer.toString();
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    // The getClass comparison makes subclasses unequal to this class even though instanceof alone
    // would accept them, keeping equals symmetric.
    if (!(obj instanceof TLcyModelContext) || (getClass() != obj.getClass())) return false;

    TLcyModelContext otherContext = (TLcyModelContext) obj;
    // Model is never null here, so it is compared directly; layer and view use null-aware
    // comparison because both are optional.
    boolean result = model.equals(otherContext.getModel());
    result &= (layer != null) ? layer.equals(otherContext.getLayer()) : otherContext.getLayer() == null;
    result &= (view != null) ? view.equals(otherContext.getView()) : otherContext.getView() == null;
    return result;
  }

  @Override
  public int hashCode() {
    // Summing hashes keeps equal contexts equal in hash; a null layer or view simply adds nothing,
    // e.g. only a model gives model.hashCode().
    int hashCode = model.hashCode();
    if (layer != null) {
      hashCode += layer.hashCode();
    }
    if (view != null) {
      hashCode += view.hashCode();
    }
    return hashCode;
  }
}
