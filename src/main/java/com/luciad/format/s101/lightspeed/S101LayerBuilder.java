package com.luciad.format.s101.lightspeed;

import com.luciad.format.s101.display.DisplaySettings;
import com.luciad.gui.ILcdIcon;
import com.luciad.internal.format.s101.view.S101FeatureIndex;
import com.luciad.internal.format.s101.view.label.S101LabelStyler;
import com.luciad.internal.format.s101.view.label.S101LightspeedStyler;
import com.luciad.internal.format.s101.view.label.S101SelectionLayer;
import com.luciad.internal.view.lightspeed.layer.TLinLayerFriendly;
import com.luciad.model.ILcd2DBoundsIndexedModel;
import com.luciad.model.ILcdModel;
import com.luciad.view.lightspeed.layer.ALspLayerBuilder;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.style.TLspLayerStyle;

/**
 * <p>Builds S-101 {@link ILspLayer layers}.</p>
 *
 * <p>If no {@link DisplaySettings} are set, default settings are created when building.</p>
 */
public final class S101LayerBuilder extends ALspLayerBuilder {

  /**
   * Collects the model, title, icon and layer style. The layer itself is only created
   * in build().
   */
  private final S101LayerFactory layerFactory = new S101LayerFactory();

  /**
   * @return a new builder.
   */
  public static S101LayerBuilder create() {
    return new S101LayerBuilder();
  }

  private S101LayerBuilder() {
  }

  /**
   * The inherited setters are routed to the S-101 ones, so the factory always receives the value
   * too.
   */
  @Override
  public ALspLayerBuilder model(ILcdModel aModel) {
    return withModel(aModel);
  }

  /**
   * The model is stored both in the factory and in the superclass, where build() reads it back.
   */
  public S101LayerBuilder withModel(ILcdModel aModel) {
    layerFactory.model(aModel);
    super.model(aModel);
    return this;
  }

  /**
   * Sets the name of the layer.
   * @param aName name of the layer.
   * @return The builder.
   */
  public S101LayerBuilder withTitle(String aName) {
    layerFactory.label(aName);
    return this;
  }

  @Override
  public ALspLayerBuilder label(String aName) {
    return withTitle(aName);
  }

  /**
   * Sets the icon of the layer.
   * @param aGuiHandler an icon.
   * @return The builder.
   */
  public S101LayerBuilder withGuiHandler(ILcdIcon aGuiHandler) {
    layerFactory.icon(aGuiHandler);
    return this;
  }

  @Override
  public ALspLayerBuilder icon(ILcdIcon aGuiHandler) {
    return withGuiHandler(aGuiHandler);
  }

  /**
   * Sets the layer style for this layer builder.
   *
   * @param aPainterProvider The layer style.
   * @return The builder.
   */
  public S101LayerBuilder withPainterProvider(TLspLayerStyle aPainterProvider) {
    layerFactory.layerStyle(aPainterProvider);
    return this;
  }

  @Override
  public ALspLayerBuilder layerStyle(TLspLayerStyle aPainterProvider) {
    return withPainterProvider(aPainterProvider);
  }

  /**
   * Package-private because S101PaintGroupingFactory reads it each time it creates a paint group.
   * It therefore sees the builder's current value rather than a copy taken at build time.
   */
  DisplaySettings settings;

  /**
   * Sets the {@link DisplaySettings} for this builder.
   * @param aSettings the {@link DisplaySettings} to use.
   * @return This builder.
   */
  public S101LayerBuilder withSettings(DisplaySettings aSettings) {
    settings = aSettings;
    return this;
  }

  //Build

  /**
   * Creates and returns an S-101 {@link ILspLayer layer} with the given parameters.
   *
   * @return an S-101 {@link ILspLayer layer}.
   * @throws IllegalStateException if no model was set.
   */
  public ILspLayer build() {
    ILcdModel aModel = getModel();

    if (aModel == null) {
      throw new IllegalStateException("Cannot build layer with null model");
    }

    // Defaults are stored in the field, so later builds and the paint grouping factory reuse this
    // same settings object.
    if (settings == null) {
      settings = new DisplaySettings();
    }

    //Create the model data view
    S101FeatureIndex modelView = new S101FeatureIndex((ILcd2DBoundsIndexedModel) aModel);

    // One index instance is shared by the body styler, label styler, layer and paint grouping
    // factory, so they all see the same feature set. Only BoundedModel instances pass the cast
    // above.
    S101LightspeedStyler styler = new S101LightspeedStyler(modelView, settings);
    S101LabelStyler labelStyler = new S101LabelStyler(modelView);

    //Create the layer and set additional parameters
    S101SelectionLayer layer = (S101SelectionLayer)layerFactory.withView(modelView)
                                                       .bodyStyler(TLspPaintState.REGULAR, styler)
                                                       .labelStyler(TLspPaintState.REGULAR, labelStyler)
                                                       .build();

    // Grouping is fixed to S101PaintGroupingFactory, which only supports culling paint groups.
    layer.installSelectionStylers();
    TLinLayerFriendly.getLayerFriendlyAccessor().setPaintGroupingStrategyFactory(layer, new S101PaintGroupingFactory(this, modelView));
    return layer;

  }


}
