package com.luciad.lucy.util.context;

import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

/**
 * <p>
 * Context to be used in the Lucy application whenever only a layer in the GUI
 * and its view is of interest.
 * </p>
 * <p>
 * Closely related to {@link TLcyModelContext}, the only real difference is the GUI that is kept.
 * In the case of <code>TLcyLayerContext</code> the GUI element is a layer, in the case of
 * <code>TLcyModelContext</code> the GUI element is the model underlying the layer.
 * </p>
 */
public class TLcyLayerContext {
  private final ILcdView view;
  private final ILcdLayer layer;

  /**
   * The layer is required and the view may be null; equals and hashCode rely on layer being
   * non-null.
   */
  public TLcyLayerContext(ILcdLayer aLayer, ILcdView aView) {
    if (aLayer == null) {
      throw new IllegalArgumentException("aLayer must not be null");
    }
    view = aView;
    layer = aLayer;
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
        .append("TLcyLayerContext:")
        .append(" Layer[")
        .append(layer)
        .append("], View[")
        .append(view)
        .append("]");
    return buffer.toString();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o)
      return true;
    if ((o == null) || (getClass() != o.getClass()))
      return false;

    TLcyLayerContext that = (TLcyLayerContext) o;

    // Safe to dereference layer directly since the constructor guarantees it is non-null; view
    // needs the null-aware comparison below.
    if (!layer.equals(that.layer))
      return false;
    if (view != null ? !view.equals(that.view) : that.view != null)
      return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result;
    // A null view contributes 0, matching equals treating two null views as equal.
    result = (view != null ? view.hashCode() : 0);
    result = 31 * result + layer.hashCode();
    return result;
  }
}
