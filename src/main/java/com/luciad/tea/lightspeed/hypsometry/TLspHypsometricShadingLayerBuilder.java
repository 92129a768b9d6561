/*
 * Assembles a background Lightspeed layer over an elevation model, whose body is painted by a
 * HypsometricShadingPainter. elevationFromModel must be called before build, or build throws.
 * styler calls may come in any order; they are stored per paint representation state and applied
 * to each new layer. The builder can be reused: every build creates a fresh layer and painter from
 * the current settings.
 */
package com.luciad.tea.lightspeed.hypsometry;

import com.luciad.internal.tea.lightspeed.hypsometry.HypsometricShadingPainter;
import com.luciad.model.ILcdModel;
import com.luciad.view.lightspeed.layer.ILspEditableStyledLayer;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.TLspLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.style.styler.ILspStyler;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds a hypsometric shading layer: a background layer on the elevation model, whose painter
 * paints the shading that the hypsometric shading styles of the given stylers describe.
 */
public final class TLspHypsometricShadingLayerBuilder {

  private ILcdModel elevationModel;
  /**
   * Keyed by state, so setting a styler for the same state twice keeps only the last one; the
   * linked map applies stylers in the order their states were first added.
   */
  private final Map<TLspPaintRepresentationState, ILspStyler> stylers = new LinkedHashMap<>();

  private TLspHypsometricShadingLayerBuilder() {
  }

  public static TLspHypsometricShadingLayerBuilder newBuilder() {
    return new TLspHypsometricShadingLayerBuilder();
  }

  /**
   * Sets the model whose elevation the layer shades.
   */
  public TLspHypsometricShadingLayerBuilder elevationFromModel(ILcdModel aModel) {
    if (aModel == null) {
      throw new NullPointerException("The elevation model must not be null");
    }
    elevationModel = aModel;
    return this;
  }

  /**
   * Sets the styler of the given paint representation state.
   */
  public TLspHypsometricShadingLayerBuilder styler(TLspPaintRepresentationState aPaintRepresentationState, ILspStyler aStyler) {
    stylers.put(aPaintRepresentationState, aStyler);
    return this;
  }

  public ILspEditableStyledLayer build() {
    if (elevationModel == null) {
      throw new IllegalStateException("No elevation model set: call elevationFromModel first");
    }
    // Only the BODY representation gets the shading painter; the stylers set below decide what it
    // paints.
    TLspLayer layer = new TLspLayer(elevationModel, ILspLayer.LayerType.BACKGROUND);
    layer.setPainter(TLspPaintRepresentation.BODY, new HypsometricShadingPainter());
    stylers.forEach(layer::setStyler);
    return layer;
  }
}
