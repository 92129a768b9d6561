package com.luciad.wms.client.lightspeed;

import com.luciad.gui.ILcdIcon;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdDynamicFilter;
import com.luciad.view.lightspeed.layer.ALspLayerBuilder;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.shape.TLspShapeLayerBuilder;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle;
import com.luciad.view.lightspeed.style.TLspFillStyle;
import com.luciad.view.lightspeed.style.TLspLineStyle;
import com.luciad.view.lightspeed.style.TLspRasterStyle;
import com.luciad.view.lightspeed.style.styler.ILspStyler;
import com.luciad.view.lightspeed.style.styler.TLspCustomizableStyler;
import com.luciad.wms.client.lightspeed.tiled.TLspTiledWMSProxyPainter;
import com.luciad.wms.client.model.TLcdWMSProxyModelDescriptor;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * Builder for LuciadLightspeed layers that display WMS models.
 *
 * @see ALspLayerBuilder
 * @see ILspLayer
 */
public final class TLspWMSLayerBuilder extends ALspLayerBuilder {

  /**
   * Every builder setting is forwarded to this shape layer builder, which produces the actual
   * layer. The base-class setters are also called so that both builders hold the same state.
   */
  private final TLspShapeLayerBuilder shapeLayerBuilder;
  /**
   * Records whether styler() was called for the body representation, in any paint state. When it
   * was, build() leaves the caller's styler in place instead of installing the default.
   */
  private boolean bodyStylerSet = false;
  /**
   * Starts as tiled so that a builder on which paintStrategy() is never called paints tiles,
   * matching the TILED default.
   */
  private boolean tiledPaint = true;

  private TLspWMSLayerBuilder() {
    // The layer type is fixed to INTERACTIVE here and only here, because layerType() is overridden
    // to always throw.
    shapeLayerBuilder = TLspShapeLayerBuilder.newBuilder().layerType(ILspLayer.LayerType.INTERACTIVE);
  }

  /**
   * Returns a newly created `TLspWMSLayerBuilder`, mainly to be used for the fluent API and method chaining.
   *
   * @return a newly created `TLspWMSLayerBuilder`
   */
  public static TLspWMSLayerBuilder newBuilder() {
    return new TLspWMSLayerBuilder();
  }

  /**
   * Builds a `ILspLayer` using the parameters of the current state of this builder.
   * The resulting layer is neither selectable nor editable.
   *
   * @return the created `ILspInteractivePaintableLayer`
   */
  @Override
  public ILspInteractivePaintableLayer build() {
    // The default styler is installed only for the REGULAR paint state. Any styler set through
    // styler() suppresses it, even one set for a different paint state.
    if (!bodyStylerSet) {
      shapeLayerBuilder.bodyStyler(TLspPaintState.REGULAR, createDefaultStyler());
    }
    // The painter is chosen when build() runs, so only the last paintStrategy() call before
    // build() counts. Each build creates a fresh painter, so layers never share one.
    if (tiledPaint) {
      shapeLayerBuilder.bodyPainter(new TLspTiledWMSProxyPainter());
    } else {
      shapeLayerBuilder.bodyPainter(new NonTiledWMSProxyPainter());
    }
    final ILspInteractivePaintableLayer layer = shapeLayerBuilder.build();
    // These flags are set after building, so the resulting layer is never selectable or editable,
    // whatever the shape builder's own defaults are.
    layer.setSelectable(false);
    layer.setEditable(false);
    return layer;
  }

  /**
   * Creates the default body styler: a red outline and red hatched fill on terrain, plus a default raster style.
   */
  private static ILspStyler createDefaultStyler() {
    // The default styler returns, in order, a red outline draped on terrain, a red hatched fill
    // draped on terrain, and a default raster style for the image itself.
    TLspLineStyle outlineStyle = TLspLineStyle.newBuilder().color(Color.RED)
                                              .elevationMode(ILspWorldElevationStyle.ElevationMode.ON_TERRAIN)
                                              .build();
    TLspFillStyle fillStyle = TLspFillStyle.newBuilder().color(Color.RED)
                                           .stipplePattern(TLspFillStyle.StipplePattern.HATCHED)
                                           .elevationMode(ILspWorldElevationStyle.ElevationMode.ON_TERRAIN)
                                           .build();
    TLspRasterStyle rasterStyle = TLspRasterStyle.newBuilder().build();

    List<ALspStyle> styles = new ArrayList<>();
    styles.add(outlineStyle);
    styles.add(fillStyle);
    styles.add(rasterStyle);
    return new TLspCustomizableStyler(styles.toArray(new ALspStyle[styles.size()]));
  }

  /**
   * Sets the body styler for the given paint state.
   *
   * @param aPaintRepresentationState the paint state and body representation for which the styler should apply
   * @param aStyler                   the styler to be applied on the layer
   *
   * @return the layer builder with the styler set
   *
   * @throws IllegalArgumentException if the paint representation is not the body representation
   */
  public TLspWMSLayerBuilder styler(TLspPaintRepresentationState aPaintRepresentationState, ILspStyler aStyler) {
    // Only the BODY representation is accepted. Any other representation throws before anything is
    // changed, so bodyStylerSet stays as it was.
    if (aPaintRepresentationState.getPaintRepresentation() == TLspPaintRepresentation.BODY) {
      shapeLayerBuilder.bodyStyler(aPaintRepresentationState.getPaintState(), aStyler);
      bodyStylerSet = true;
    } else {
      throw new IllegalArgumentException("Cannot set styler for paint representation " + aPaintRepresentationState.getPaintRepresentation());
    }
    return this;
  }

  /**
   * Sets a dynamic filter on the layer.
   *
   * @param aFilter a dynamic filter
   *
   * @return the layer builder with the filter set
   */
  public TLspWMSLayerBuilder filter(ILcdDynamicFilter aFilter) {
    shapeLayerBuilder.filter(aFilter);
    return this;
  }

  /**
   * Sets the model of the layer.
   *
   * @param aModel the model of the layer
   *
   * @return the layer builder with the model set
   */
  @Override
  public TLspWMSLayerBuilder model(ILcdModel aModel) {
    // The null check comes first because the descriptor check below calls a method on the model.
    if (aModel == null) {
      throw new IllegalArgumentException("Cannot build layer with null model");
    }

    // Only models whose descriptor is a TLcdWMSProxyModelDescriptor are accepted. Any other model
    // is rejected before it reaches either builder.
    if (!(aModel.getModelDescriptor() instanceof TLcdWMSProxyModelDescriptor)) {
      throw new IllegalArgumentException("Cannot handle model : " + aModel);
    }
    shapeLayerBuilder.model(aModel);
    // The cast holds because the base-class setter returns this builder.
    return (TLspWMSLayerBuilder) super.model(aModel);
  }

  /**
   * Sets the label of the layer.
   *
   * @param aLabel the label of the layer
   *
   * @return the layer builder with the label set
   */
  @Override
  public TLspWMSLayerBuilder label(String aLabel) {
    shapeLayerBuilder.label(aLabel);
    return (TLspWMSLayerBuilder) super.label(aLabel);
  }

  /**
   * The layer type of WMS layers cannot be changed; this method always throws an `UnsupportedOperationException`.
   *
   * @param aLayerType the layer type
   *
   * @return never returns normally
   */
  @Override
  public TLspWMSLayerBuilder layerType(ILspLayer.LayerType aLayerType) {
    throw new UnsupportedOperationException("The layer type of WMS layers can not be modified");
  }

  /**
   * Sets the icon of the layer.
   *
   * @param aIcon an icon to be used for the layer
   *
   * @return the layer builder with the icon set on the layer
   *
   * @see ALspLayerBuilder#icon(ILcdIcon)
   */
  @Override
  public TLspWMSLayerBuilder icon(ILcdIcon aIcon) {
    shapeLayerBuilder.icon(aIcon);
    return (TLspWMSLayerBuilder) super.icon(aIcon);
  }

  /**
   * Defines the strategy, how the WMS server is to be queried.
   *
   * @param aPaintStrategy defines the paint strategy to be used
   *
   * @return the layer builder with customized paint strategy
   */
  public TLspWMSLayerBuilder paintStrategy(ELcdWMSPaintStrategy aPaintStrategy) {
    // Any value other than TILED, including null, selects the single-image painter.
    tiledPaint = aPaintStrategy == ELcdWMSPaintStrategy.TILED;
    return this;
  }
}
