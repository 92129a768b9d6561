/*
 * Holds one style together with a paint representation, a paint state and a layer, all in final
 * fields that the constructor sets once and the getters read back. toString joins all four values
 * into one string.
 */
package com.luciad.lucy.map.binding;

import com.luciad.view.lightspeed.style.styler.TLspCustomizableStyle;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.util.Objects;

/**
 * An immutable wrapper around the binding between style, representation, paint state, and a layer.
 */
public final class StyleLayerBinding {

  private final TLspCustomizableStyle style;

  private final TLspPaintRepresentation representation;

  private final TLspPaintState paintState;

  private final ILspLayer layer;

  public StyleLayerBinding(TLspCustomizableStyle aStyle, TLspPaintRepresentation aRtree, TLspPaintState aPaintState, ILspLayer aLayer) {
    // Only the style is checked, and a null style throws NullPointerException with this message. A
    // null representation, paint state or layer is stored as given, so the getters can return null
    // for those three.
    Objects.requireNonNull(aStyle, "The style must not be null.");
    style = aStyle;
    representation = aRtree;
    paintState = aPaintState;
    layer = aLayer;
  }

  public TLspCustomizableStyle getStyle() {
    return style;
  }

  public TLspPaintRepresentation getRepresentation() {
    return representation;
  }

  public TLspPaintState getPaintState() {
    return paintState;
  }

  public ILspLayer getLayer() {
    return layer;
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + "style[" + style + "] paint representation[" + representation + "] paint state[" + paintState + "] layer[" + layer + "]";
  }
}
