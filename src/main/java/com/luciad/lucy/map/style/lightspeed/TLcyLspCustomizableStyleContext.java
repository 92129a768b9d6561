package com.luciad.lucy.map.style.lightspeed;

import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.style.styler.TLspCustomizableStyle;

import java.util.Objects;

/**
 * The {@link TLcyLspCustomizableStyleContext} is an immutable object that contains all
 * the information about a {@link TLspCustomizableStyle} and the data which it's using at a given time.
 *
 */
public final class TLcyLspCustomizableStyleContext {

  private final TLspCustomizableStyle style;
  private final TLspPaintRepresentation paintRepresentation;
  private final TLspPaintState paintState;
  private final ILspLayer layer;

  /**
   * Creates a context for the given style.
   *
   * Note: any one of the {@code aPaintRepresentation}, {@code aPaintState} or
   * {@code aLayer} arguments can be {@code null}.
   *
   * @param aStyle The style to wrap in this Context
   * @param aPaintRepresentation The paint representation for which this style should apply
   * @param aPaintState The paint state for which this style should apply
   * @param aLayer The layer in which this style is used
   */
  public TLcyLspCustomizableStyleContext(TLspCustomizableStyle aStyle, TLspPaintRepresentation aPaintRepresentation, TLspPaintState aPaintState, ILspLayer aLayer) {
    // Only the style is required; the paint representation, paint state and layer may be null, and
    // toString prints them as "null".
    Objects.requireNonNull(aStyle, "The style must not be null.");
    style = aStyle;
    paintRepresentation = aPaintRepresentation;
    paintState = aPaintState;
    layer = aLayer;
  }

  /**
   * @return The wrapped style that is configured in this Context.
   */
  public TLspCustomizableStyle getStyle() {
    return style;
  }

  /**
   * @return The paint representation used in this context.
   */
  public TLspPaintRepresentation getPaintRepresentation() {
    return paintRepresentation;
  }

  /**
   * @return The paint state used in this context.
   */
  public TLspPaintState getPaintState() {
    return paintState;
  }

  /**
   * @return The layer for which the {@link #getStyle()} is used.
   */
  public ILspLayer getLayer() {
    return layer;
  }

  @Override
  public String toString() {
    // The class name is followed directly by "style[" with no separator between them.
    return getClass().getSimpleName() +
           "style[" + style + "] paint representation[" + paintRepresentation + "] paint state[" + paintState + "] layer[" + layer + "]";
  }
}
