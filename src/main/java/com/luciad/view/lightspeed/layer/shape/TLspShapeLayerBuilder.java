package com.luciad.view.lightspeed.layer.shape;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.view.lightspeed.layer.shape.TLinShapeLayerBuilderImpl;
import com.luciad.model.ILcdModel;
import com.luciad.ogc.sld.model.TLcdSLDFeatureTypeStyle;
import com.luciad.util.ILcdDynamicFilter;
import com.luciad.util.ILcdInterval;
import com.luciad.view.TLcdModelQueryConfiguration;
import com.luciad.view.lightspeed.editor.ILspEditor;
import com.luciad.view.lightspeed.layer.ALspLayerBuilder;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.TLspLayer;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.style.TLspLayerStyle;
import com.luciad.view.lightspeed.painter.ILspPainter;
import com.luciad.view.lightspeed.painter.shape.TLspShapePaintingHints;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.styler.ILspStyler;

/**
 * <p>
 * The TLspShapeLayerBuilder can be used for even shorter syntax when configuring and adding a layer,
 * by exclusively using method chaining.
 * </p>
 * <p>
 * In the following example a shape layer is added to a world TLspView.
 * </p>
 * <pre><code>
 * import com.luciad.view.lightspeed.layer.TLspLayer;
 * import com.luciad.view.lightspeed.layer.shape.TLspShapeLayerBuilder;
 *
 * // First, declare an ILcdModel
 * ILcdModel model = ...
 *
 * // Construct and place a shape layer on top of all other layers in the given view.
 * TLspLayer shapeLayer = TLspShapeLayerBuilder.newBuilder()
 *                                             .model(model)
 *                                             .bodyStyles(DEFAULT, TLspPointStyle.newBuilder()
 *                                                                                .color(Color.GREEN)
 *                                                                                .build())
 *                                             .build();
 * view.addLayer(shapeLayer);
 * </code></pre>
 *
 * @see TLspLayer
 * @see com.luciad.model.ILcdModel
 */
public final class TLspShapeLayerBuilder extends ALspLayerBuilder {

  private TLinShapeLayerBuilderImpl impl;

  /**
   * Every public way to obtain a builder goes through one of these two constructors, so impl is
   * never null once the builder exists.
   */
  private TLspShapeLayerBuilder() {
    impl = new TLinShapeLayerBuilderImpl();
  }

  /**
   * Passing the layer type here is the same as calling layerType right after newBuilder(); a later
   * layerType call replaces it.
   */
  private TLspShapeLayerBuilder(ILspLayer.LayerType aLayerType) {
    impl = new TLinShapeLayerBuilderImpl();
    impl.layerType(aLayerType);
  }

  //------------------------------------------- Object creation -------------------------------------------

  /**
   * Creates a new <code>ALspLayerBuilder</code> of the type associated with this class.
   *
   * @return a new instance of this <code>ALspLayerBuilder</code>
   */
  public static TLspShapeLayerBuilder newBuilder() {
    return new TLspShapeLayerBuilder();
  }

  /**
   * Creates a new <code>ALspLayerBuilder</code> of the type associated with this class that will set
   * the <code>layerType</code> property as the <code>LayerType</code> of the constructed <code>ILspLayer</code>.
   *
   * @return a new instance of this <code>ALspLayerBuilder</code>
   *
   * @see #layerType(ILspLayer.LayerType)
   * @see ILspLayer.LayerType
   */
  public static TLspShapeLayerBuilder newBuilder(ILspLayer.LayerType aLayerType) {
    return new TLspShapeLayerBuilder(aLayerType);
  }

  //------------------------------------------------------  Object construction -------------------------------------------------------

  @Override
  public TLspLayer build() {
    // All settings are kept in impl, so this builder holds no state of its own. Calling setters
    // after build() changes impl and may affect further builds from this builder.
    return impl.build();
  }

  //------------------------------------------------------  Property setters -------------------------------------------------------

  /**
   * {@inheritDoc}
   */
  @Override
  public TLspShapeLayerBuilder model(ILcdModel aModel) {
    // Every setter forwards to impl and returns this, so calls can be chained in any order. When a
    // property is set twice, impl decides which value wins.
    impl.model(aModel);
    return this;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public TLspShapeLayerBuilder label(String aLabel) {
    impl.label(aLabel);
    return this;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public TLspShapeLayerBuilder layerType(ILspLayer.LayerType aLayerType) {
    impl.layerType(aLayerType);
    return this;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public TLspShapeLayerBuilder icon(ILcdIcon aIcon) {
    impl.icon(aIcon);
    return this;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public TLspShapeLayerBuilder layerStyle(TLspLayerStyle aLayerStyle) {
    impl.layerStyle(aLayerStyle);
    return this;
  }

  /**
   * Sets whether the layer is selectable.
   */
  public TLspShapeLayerBuilder selectable(boolean aSelectable) {
    impl.selectable(aSelectable);
    return this;
  }

  /**
   * Sets whether the layer supports selection.
   */
  public TLspShapeLayerBuilder selectableSupported(boolean aSelectableSupported) {
    impl.selectableSupported(aSelectableSupported);
    return this;
  }

  /**
   * Sets whether the layer supports editing.
   */
  public TLspShapeLayerBuilder editableSupported(boolean aEditableSupported) {
    impl.editableSupported(aEditableSupported);
    return this;
  }

  /**
   * Sets whether the bodies are editable.
   */
  public TLspShapeLayerBuilder bodyEditable(boolean aEditable) {
    impl.bodyEditable(aEditable);
    return this;
  }

  /**
   * Sets whether the labels are editable.
   */
  public TLspShapeLayerBuilder labelEditable(boolean aEditable) {
    impl.labelEditable(aEditable);
    return this;
  }

  /**
   * Sets the body styler for the given paint state.
   */
  public TLspShapeLayerBuilder bodyStyler(TLspPaintState aPaintState, ILspStyler aBodyStyler) {
    // The styler is tied to one paint state. To style other paint states the same way, call this
    // once for each of them.
    impl.bodyStyler(aPaintState, aBodyStyler);
    return this;
  }

  /**
   * Sets the body styles for the given paint state.
   */
  public TLspShapeLayerBuilder bodyStyles(TLspPaintState aPaintState, ALspStyle... aBodyStyles) {
    // The varargs array is passed on to impl as it is. Whether impl copies it is up to impl, so a
    // caller who reuses the array should not change it afterwards.
    impl.bodyStyles(aPaintState, aBodyStyles);
    return this;
  }

  /**
   * Sets the label styler for the given paint state.
   */
  public TLspShapeLayerBuilder labelStyler(TLspPaintState aPaintState, ILspStyler aLabelStyler) {
    impl.labelStyler(aPaintState, aLabelStyler);
    return this;
  }

  /**
   * Sets the label styles for the given paint state.
   */
  public TLspShapeLayerBuilder labelStyles(TLspPaintState aPaintState, ALspStyle... aLabelStyles) {
    impl.labelStyles(aPaintState, aLabelStyles);
    return this;
  }

  /**
   * Sets the body painter.
   */
  public TLspShapeLayerBuilder bodyPainter(ILspPainter aPainter) {
    impl.bodyPainter(aPainter);
    return this;
  }

  /**
   * Sets the label painter.
   */
  public TLspShapeLayerBuilder labelPainter(ILspPainter aPainter) {
    impl.labelPainter(aPainter);
    return this;
  }

  /**
   * Sets the body editor.
   */
  public TLspShapeLayerBuilder bodyEditor(ILspEditor aEditor) {
    impl.bodyEditor(aEditor);
    return this;
  }

  /**
   * Sets the label editor.
   */
  public TLspShapeLayerBuilder labelEditor(ILspEditor aEditor) {
    impl.labelEditor(aEditor);
    return this;
  }

  /**
   * Sets the scale range in which bodies are painted.
   */
  public TLspShapeLayerBuilder bodyScaleRange(ILcdInterval aBodyScaleRange) {
    impl.bodyScaleRange(aBodyScaleRange);
    return this;
  }

  /**
   * Sets the scale range in which labels are painted.
   */
  public TLspShapeLayerBuilder labelScaleRange(ILcdInterval aLabelScaleRange) {
    impl.labelScaleRange(aLabelScaleRange);
    return this;
  }

  /**
   * Sets whether culling is used.
   */
  public TLspShapeLayerBuilder culling(boolean aUseCulling) {
    impl.culling(aUseCulling);
    return this;
  }

  /**
   * Sets the filter of the layer.
   */
  public TLspShapeLayerBuilder filter(ILcdDynamicFilter aFilter) {
    impl.filter(aFilter);
    return this;
  }

  /**
   * Sets the model query configuration of the layer.
   */
  public TLspShapeLayerBuilder modelQueryConfiguration(TLcdModelQueryConfiguration aModelQueryConfiguration) {
    impl.modelQueryConfiguration(aModelQueryConfiguration);
    return this;
  }

  /**
   * Sets the SLD feature type style of the layer.
   */
  public TLspShapeLayerBuilder sldStyle(TLcdSLDFeatureTypeStyle aFeatureTypeStyle) {
    impl.sldStyle(aFeatureTypeStyle);
    return this;
  }

  /**
   * Sets the minimum object size for painting.
   */
  public TLspShapeLayerBuilder minimumObjectSizeForPainting(double aMinimumObjectSizeForPainting) {
    // The value is passed on without a range check. Any check on negative or NaN values happens in
    // impl.
    impl.minimumObjectSizeForPainting(aMinimumObjectSizeForPainting);
    return this;
  }

  /**
   * Sets the object view margin.
   */
  public TLspShapeLayerBuilder objectViewMargin(double aObjectViewMargin) {
    impl.objectViewMargin(aObjectViewMargin);
    return this;
  }

  /**
   * Sets the object world margin.
   */
  public TLspShapeLayerBuilder objectWorldMargin(double aObjectWorldMargin) {
    impl.objectWorldMargin(aObjectWorldMargin);
    return this;
  }

  /**
   * Sets whether the painters are synchronized.
   */
  public TLspShapeLayerBuilder synchronizePainters(boolean aSynchronizePainters) {
    impl.synchronizePainters(aSynchronizePainters);
    return this;
  }

  /**
   * Sets the painting hints. These must not be <code>null</code>.
   */
  public TLspShapeLayerBuilder paintingHints(TLspShapePaintingHints aPaintingHints) {
    // This is the only setter here that checks its argument itself. A null is rejected at once
    // rather than at build time, and impl is left unchanged.
    if (aPaintingHints == null) {
      throw new IllegalArgumentException("Painting hints must not be null");
    }
    impl.paintingHints(aPaintingHints);
    return this;
  }

  /**
   * Sets whether the layer is synchronous.
   */
  public TLspShapeLayerBuilder synchronous(boolean aIsSynchronous) {
    impl.synchronous(aIsSynchronous);
    return this;
  }

  /**
   * Sets whether the layer is a snap target.
   */
  public TLspShapeLayerBuilder snapTarget(boolean aIsSnapTarget) {
    impl.snapTarget(aIsSnapTarget);
    return this;
  }

}
