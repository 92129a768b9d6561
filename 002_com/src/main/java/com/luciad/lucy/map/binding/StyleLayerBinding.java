package com.luciad.lucy.map.binding;

import com.luciad.view.lightspeed.k.c.s;
import com.luciad.view.lightspeed.layer.R;
import com.luciad.view.lightspeed.layer.T;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.util.Objects;

/**
 * An immutable wrapper around the binding between style, representation, paint state, and a layer.
 */
public final class StyleLayerBinding {

  private final s style;

  private final R representation;

  private final T paintState;

  private final ILspLayer layer;

  public StyleLayerBinding(s aStyle, R aRtree, T aPaintState, ILspLayer aLayer) {
    // Only the style is required; the representation, paint state and layer may be null.
    Objects.requireNonNull(aStyle, "The style must not be null.");
    style = aStyle;
    representation = aRtree;
    paintState = aPaintState;
    layer = aLayer;
  }

  public s getStyle() {
    return style;
  }

  public R getRepresentation() {
    return representation;
  }

  public T getPaintState() {
    return paintState;
  }

  public ILspLayer getLayer() {
    return layer;
  }

  @Override
  public String toString() {
    // No separator follows the class name, so the output reads, for example,
    // "StyleLayerBindingstyle[...]".
    return getClass().getSimpleName() + "style[" + style + "] paint representation[" + representation + "] paint state[" + paintState + "] layer[" + layer + "]";
  }
}
