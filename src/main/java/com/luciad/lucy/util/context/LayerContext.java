package com.luciad.lucy.util.context;

import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

/**
 * This class can be used to indicate part of the Lucy context ({@link Layer} and {@link View}).
 */
public class LayerContext {

  /**
   * View may be null; only the layer is required, so equals and hashCode treat the view as
   * optional.
   */
  private final ILcdView view;
  private final ILcdLayer layer;

  /**
   * Creates a new context.
   *
   * @param aLayer the layer
   * @param aView  the view
   * @throws IllegalArgumentException if {@code aLayer} is {@code null}.
   */
  public LayerContext(ILcdLayer aLayer, ILcdView aView) {
    if (aLayer == null) {
      throw new IllegalArgumentException(
        "aLayer must not be null");
    }

    view = aView;
    layer = aLayer;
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
   * Returns the view.
   *
   * @return the view.
   */
  public ILcdView getView() {
    return view;
  }


  /**
   * Returns a string representation of this object.
   */
  @Override
  public String toString() {
    StringBuffer lResult = new StringBuffer();

    lResult.append("TLcyLayerContext:")
      .append(" Layer[").append(layer)
      .append("], View[").append(view).
      append("]");

    return lResult.toString();
  }

  /**
   * Indicates whether the given object is equal to this object.
   *
   * @param aThat the object to compare with
   * @return <code>true</code> if the given object is equal to this object, <code>false</code> otherwise.
   */
  @Override
  public boolean equals(Object aThat) {
    if (this == aThat) return true;

    if (aThat == null || getClass() != aThat.getClass()) {
      return false;
    }

    LayerContext lLucyContext = (LayerContext) aThat;

    // The constructor rejects a null layer, so layer can be dereferenced here without a check.
    if (!layer.equals(lLucyContext.layer)) {
      return false;
    }

    if (view != null ? !view.equals(lLucyContext.view) : lLucyContext.view != null) {
      return false;
    }

    return true;
  }

  /**
   * Returns a hash code for this object.
   *
   * @return a hash code.
   */
  @Override
  public int hashCode() {
    // Mirrors equals: a null view hashes as 0, and the layer is folded in with the usual 31
    // multiplier, so equal contexts give equal hashes.
    int result = view != null ? view.hashCode() : 0;
    result = 31 * result + layer.hashCode();

    return result;
  }

}
