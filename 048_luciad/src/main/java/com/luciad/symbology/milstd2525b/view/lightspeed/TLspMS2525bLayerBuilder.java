package com.luciad.symbology.milstd2525b.view.lightspeed;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinMilitarySymbolStyle;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.TLinMilitarySymbologyLayerSupport;
import com.luciad.internal.view.common.TLinMilitarySymbolStyleAccessor;
import com.luciad.model.ILcdModel;
import com.luciad.multidimensional.TLcdDimensionInterval;
import com.luciad.symbology.milstd2525b.view.TLcdMS2525bObjectIconProvider;
import com.luciad.symbology.milstd2525b.view.gxy.ILcdMS2525bStyle;
import com.luciad.symbology.milstd2525b.view.gxy.painter.TLcdMS2525bGXYLabelPainterProvider;
import com.luciad.symbology.view.common.TLcdMilitarySymbolStyle;
import com.luciad.util.ILcdDynamicFilter;
import com.luciad.util.ILcdInterval;
import com.luciad.view.TLcdMapScale;
import com.luciad.view.lightspeed.layer.ALspLayerBuilder;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.shape.TLspShapeLayerBuilder;
import com.luciad.view.lightspeed.layer.style.TLspLayerStyle;
import com.luciad.view.lightspeed.style.styler.ILspStyler;

import java.util.HashMap;
import java.util.Map;

/**
 * Builder class for a Lightspeed layer with MS2525b objects.
 * <p/>
 * This layer has an {@link TLspMS2525bSymbolStyler} and {@link TLspMS2525bSymbolStyle}s.
 */
public class TLspMS2525bLayerBuilder extends ALspLayerBuilder {

  /**
   * All general layer settings are forwarded straight to this shape layer builder; only stylers,
   * the default style, the icon provider and the editable flag are kept here for build().
   */
  private final TLspShapeLayerBuilder shapeLayerBuilder = TLinMilitarySymbologyLayerSupport.newBuilder();

  /**
   * These are keyed by paint state, so a second styler for the same state replaces the first.
   */
  private final Map<TLspPaintState, ILspStyler> bodyStylers = new HashMap<TLspPaintState, ILspStyler>();
  private final Map<TLspPaintState, ILspStyler> labelStylers = new HashMap<TLspPaintState, ILspStyler>();

  /**
   * Kept as a field as well as on the shape builder, because build() must pass it to the layer
   * support.
   */
  private boolean bodyEditable;
  private TLcdMilitarySymbolStyle defaultMilitaryStyle = TLcdMilitarySymbolStyle.newInstance();
  private TLcdMS2525bObjectIconProvider iconProvider;

  /**
   * Editing of bodies is on by default, and the shape builder is told so at once so both agree.
   */
  private TLspMS2525bLayerBuilder() {
    bodyEditable = true;
    shapeLayerBuilder.bodyEditable(bodyEditable);
  }

  /**
   * Creates a new builder with default properties.
   *
   * @return a builder for Lightspeed layers with MS2525b content.
   */
  public static TLspMS2525bLayerBuilder newBuilder() {
    return new TLspMS2525bLayerBuilder();
  }

  /**
   * Each call creates a new label painter provider and styler from the current default style. An
   * icon provider created here is stored in the field, though, so later builds reuse it and a
   * later defaultStyle change does not reach it.
   */
  @Override
  public ILspInteractivePaintableLayer build() {
    // An icon provider supplied by the caller keeps its own default style; only a provider created
    // here gets the builder's default.
    if (iconProvider == null) {
      iconProvider = new TLcdMS2525bObjectIconProvider();
      iconProvider.setDefaultMilitarySymbolStyle(defaultMilitaryStyle);
    }

    TLcdMS2525bGXYLabelPainterProvider labelPainterProvider = new TLcdMS2525bGXYLabelPainterProvider();
    labelPainterProvider.setDefaultMilitarySymbolStyle(defaultMilitaryStyle);
    // The layer support takes the internal style type, so the public default style is unwrapped
    // here.
    ILinMilitarySymbolStyle MilitarySymbolStyle = TLinMilitarySymbolStyleAccessor.getMilitarySymbolStyleDelegate(defaultMilitaryStyle);

    return TLinMilitarySymbologyLayerSupport.build(
        shapeLayerBuilder, bodyStylers, labelStylers, bodyEditable,
        new TLspMS2525bSymbolStyler(defaultMilitaryStyle),
        iconProvider,
        MilitarySymbolStyle,
        labelPainterProvider
    );
  }

  /**
   * Appends a body styler for the given paint state.
   *
   * @param aPaintState the paint state
   * @param aStyler     the styler to apply in the provided {@code aPaintState}
   * @return this builder.
   */
  public TLspMS2525bLayerBuilder bodyStyler(TLspPaintState aPaintState, ILspStyler aStyler) {
    bodyStylers.put(aPaintState, aStyler);
    return this;
  }

  /**
   * Appends a label styler for the given paint state.
   *
   * @param aPaintState the paint state
   * @param aStyler     the styler to apply in the provided {@code aPaintState}.
   * @return this builder.
   * @see #bodyStyler(TLspPaintState, ILspStyler)
   */
  public TLspMS2525bLayerBuilder labelStyler(TLspPaintState aPaintState, ILspStyler aStyler) {
    labelStylers.put(aPaintState, aStyler);
    return this;
  }

  /**
   * Sets the default style for the layer, to be used when an object does not provide its own style.
   *
   * @param aDefaultStyle the default style for the layer.
   * @return this builder.
   * @deprecated Replaced by {@link #defaultStyle(TLcdMilitarySymbolStyle)}.
   */
  @Deprecated
  public TLspMS2525bLayerBuilder defaultStyle(ILcdMS2525bStyle aDefaultStyle) {
    // The deprecated style type is wrapped so the rest of the builder only handles
    // TLcdMilitarySymbolStyle.
    defaultMilitaryStyle = TLinMilitarySymbolStyleAccessor.wrapMilitarySymbolStyle(aDefaultStyle);
    return this;
  }

  /**
   * Sets the default style for the layer, to be used when an object does not provide its own style.
   * <p>
   * The style is also passed to the {@link TLcdMS2525bGXYLabelPainterProvider} and, if no icon provider was set,
   * to the {@link TLcdMS2525bObjectIconProvider} created when building.
   * </p>
   *
   * @param aDefaultStyle the default style for the layer.
   * @return this builder.
   * @see #iconProvider(TLcdMS2525bObjectIconProvider)
   */
  public TLspMS2525bLayerBuilder defaultStyle(TLcdMilitarySymbolStyle aDefaultStyle) {
    // No null check: a null default style goes unchanged into the styler and providers at build
    // time.
    defaultMilitaryStyle = aDefaultStyle;
    return this;
  }

  /**
   * Sets an icon provider for objects in this layer.
   * <p>
   * When set, the builder does not pass its {@link #defaultStyle(TLcdMilitarySymbolStyle) defaultStyle} to it.
   * </p>
   *
   * @param aIconProvider an {@link TLcdMS2525bObjectIconProvider} which provides icons for MS2525b objects.
   * @return this builder.
   */
  public TLspMS2525bLayerBuilder iconProvider(TLcdMS2525bObjectIconProvider aIconProvider) {
    // Setting this stops build() from creating its own provider or passing the default style to
    // it; null brings back the created provider.
    iconProvider = aIconProvider;
    return this;
  }

  /**
   * Sets the layer type.
   *
   * @param aLayerType the layer type.
   * @return this builder.
   */
  @Override
  public TLspMS2525bLayerBuilder layerType(ILspLayer.LayerType aLayerType) {
    shapeLayerBuilder.layerType(aLayerType);
    return this;
  }

  /**
   * Sets whether bodies are editable.
   *
   * @param aEditable {@code true} if bodies are editable, {@code false} if they are not editable.
   * @return this builder.
   * @see TLspShapeLayerBuilder#bodyEditable(boolean)
   */
  public TLspMS2525bLayerBuilder bodyEditable(boolean aEditable) {
    // Updates both the shape builder and the field, so the two stay consistent for build().
    shapeLayerBuilder.bodyEditable(aEditable);
    bodyEditable = aEditable;
    return this;
  }

  /**
   * Sets the scale range for the body of this model. The body will be visible in all views of which the scale value
   * falls within the interval of {@code aBodyScaleRange}.
   *
   * @param aBodyScaleRange the scale range for the body.
   * @return this builder.
   * @see TLspShapeLayerBuilder#bodyScaleRange(ILcdInterval)
   */
  public TLspMS2525bLayerBuilder bodyScaleRange(ILcdInterval aBodyScaleRange) {
    shapeLayerBuilder.bodyScaleRange(aBodyScaleRange);
    return this;
  }

  /**
   * Sets the scale range for the body of this model. The body will be visible in all views of which the map scale value
   * falls within the interval of {@code aBodyScaleRange}.
   * <p>
   * {@link #bodyScaleRange(ILcdInterval)} and {@link #bodyMapScaleRange(TLcdDimensionInterval) bodyMapScaleRange} have the same behavior as
   * {@link TLspShapeLayerBuilder#bodyScaleRange(ILcdInterval) TLspShapeLayerBuilder.bodyScaleRange} and
   * {@link TLspShapeLayerBuilder#bodyMapScaleRange(TLcdDimensionInterval) TLspShapeLayerBuilder.bodyMapScaleRange}.
   *
   * @param aBodyScaleRange the scale range for the body.
   * @return this builder.
   * @see TLspShapeLayerBuilder#bodyMapScaleRange(TLcdDimensionInterval)
   */
  public TLspMS2525bLayerBuilder bodyMapScaleRange(TLcdDimensionInterval<TLcdMapScale> aBodyScaleRange) {
    shapeLayerBuilder.bodyMapScaleRange(aBodyScaleRange);
    return this;
  }

  /**
   * Sets whether culling must be applied.
   *
   * @param aUseCulling {@code true} for using culling, {@code false} for not culling the layer.
   * @return this builder.
   * @see TLspShapeLayerBuilder#culling(boolean)
   */
  public TLspMS2525bLayerBuilder culling(boolean aUseCulling) {
    shapeLayerBuilder.culling(aUseCulling);
    return this;
  }

  /**
   * Sets a dynamic filter for this layer.
   *
   * @param aFilter a {@link ILcdDynamicFilter} to use.
   * @return this builder.
   * @see TLspShapeLayerBuilder#filter(ILcdDynamicFilter)
   */
  public TLspMS2525bLayerBuilder filter(ILcdDynamicFilter aFilter) {
    shapeLayerBuilder.filter(aFilter);
    return this;
  }

  /**
   * Sets the icon to be used when this layer is painted.
   *
   * @param aIcon the icon to use.
   * @return this builder.
   * @see TLspShapeLayerBuilder#icon(ILcdIcon)
   */
  @Override
  public TLspMS2525bLayerBuilder icon(ILcdIcon aIcon) {
    shapeLayerBuilder.icon(aIcon);
    return this;
  }

  /**
   * Sets the style for this layer.
   *
   * @param aLayerStyle the style for the layer.
   * @return this builder.
   * @see TLspShapeLayerBuilder#layerStyle(TLspLayerStyle)
   */
  @Override
  public TLspMS2525bLayerBuilder layerStyle(TLspLayerStyle aLayerStyle) {
    shapeLayerBuilder.layerStyle(aLayerStyle);
    return this;
  }

  /**
   * Sets a label for this layer.
   *
   * @param aLabel the label for this layer.
   * @return this builder.
   * @see TLspShapeLayerBuilder#label(String)
   */
  @Override
  public TLspMS2525bLayerBuilder label(String aLabel) {
    shapeLayerBuilder.label(aLabel);
    return this;
  }

  /**
   * Sets the scale range for labels of this model. Labels will be visible in all views of which the scale value falls
   * within the interval of {@code aLabelScaleRange}.
   *
   * @param aLabelScaleRange the scale range for the labels.
   * @return this builder.
   * @see TLspShapeLayerBuilder#labelScaleRange(ILcdInterval)
   */
  public TLspMS2525bLayerBuilder labelScaleRange(ILcdInterval aLabelScaleRange) {
    shapeLayerBuilder.labelScaleRange(aLabelScaleRange);
    return this;
  }

  /**
   * Sets the scale range for labels of this model. Labels will be visible in all views of which the real world map scale value falls
   * within the interval of {@code aLabelScaleRange}.
   * <p>
   * {@link #labelScaleRange(ILcdInterval)} and {@link #labelMapScaleRange(TLcdDimensionInterval) labelMapScaleRange} have the same behavior as
   * {@link TLspShapeLayerBuilder#labelScaleRange(ILcdInterval) TLspShapeLayerBuilder.labelScaleRange} and
   * {@link TLspShapeLayerBuilder#labelMapScaleRange(TLcdDimensionInterval) TLspShapeLayerBuilder.labelMapScaleRange}.
   *
   * @param aLabelScaleRange the scale range for the labels.
   * @return this builder.
   * @see TLspShapeLayerBuilder#labelMapScaleRange(TLcdDimensionInterval)
   */
  public TLspMS2525bLayerBuilder labelMapScaleRange(TLcdDimensionInterval<TLcdMapScale> aLabelScaleRange) {
    shapeLayerBuilder.labelMapScaleRange(aLabelScaleRange);
    return this;
  }

  /**
   * Sets the model to be added to the new layer.
   *
   * @param aModel the model to add.
   * @return this builder.
   * @see TLspShapeLayerBuilder#model(ILcdModel)
   */
  @Override
  public TLspMS2525bLayerBuilder model(ILcdModel aModel) {
    shapeLayerBuilder.model(aModel);
    return this;
  }

  /**
   * Configures whether the layer support object selection.
   *
   * @param aSelectable indicates whether the layer is selectable
   * @see TLspShapeLayerBuilder#selectable(boolean)
   */
  public TLspMS2525bLayerBuilder selectable(boolean aSelectable) {
    shapeLayerBuilder.selectable(aSelectable);
    return this;
  }

  /**
   * Configures a margin between objects in the layer, which maintains consistent spacing around objects regardless of the
   * current zoom level. The margin is in device pixels.
   *
   * @param aObjectViewMargin the margin between objects, in device pixels
   * @see TLspShapeLayerBuilder#objectViewMargin(double)
   */
  public TLspMS2525bLayerBuilder objectViewMargin(double aObjectViewMargin) {
    shapeLayerBuilder.objectViewMargin(aObjectViewMargin);
    return this;
  }

  /**
   * Configures a margin between the objects in the layer. The margin is in meters.
   *
   * @param aObjectWorldMargin the margin between objects, in meters
   * @see TLspShapeLayerBuilder#objectWorldMargin(double)
   */
  public TLspMS2525bLayerBuilder objectWorldMargin(double aObjectWorldMargin) {
    shapeLayerBuilder.objectWorldMargin(aObjectWorldMargin);
    return this;
  }
}
