package com.luciad.symbology.app6a.view.lightspeed;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.TLinMilitarySymbologyLayerSupport;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter.APP6ALabelPainterProvider;
import com.luciad.model.ILcdModel;
import com.luciad.symbology.app6a.view.TLcdAPP6AObjectIconProvider;
import com.luciad.symbology.app6a.view.gxy.ILcdAPP6AStyle;
import com.luciad.symbology.app6a.view.gxy.TLcdDefaultAPP6AStyle;
import com.luciad.util.ILcdDynamicFilter;
import com.luciad.util.ILcdInterval;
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
 * Enables the construction of a Lightspeed Paintable Layer for visualization of APP6A coded entities.
 * Custom stylers can be added with {@link #bodyStyler(TLspPaintState, ILspStyler)} and
 * {@link #labelStyler(TLspPaintState, ILspStyler)}.
 *
 * @see TLspAPP6ASymbolStyler
 * @see TLspAPP6ASymbolStyle
 */
public class TLspAPP6ALayerBuilder extends ALspLayerBuilder {

  /**
   * Most layer settings go straight to this builder; the symbology-specific parts are added in
   * build().
   */
  private final TLspShapeLayerBuilder shapeBuilder;
  /**
   * Defaults to a new instance; defaultStyle(...) replaces it with no null check.
   */
  private ILcdAPP6AStyle defaultStyle;
  /**
   * Stays null until set; build() then creates one from the default style.
   */
  private TLcdAPP6AObjectIconProvider objectIconProvider;
  /**
   * One styler per paint state; adding a second styler for the same state replaces the first.
   */
  private final Map<TLspPaintState, ILspStyler> bodyStylers;
  private final Map<TLspPaintState, ILspStyler> labelStylers;
  /**
   * Kept here as well as in shapeBuilder because build() passes it on separately.
   */
  private boolean editable;

  private TLspAPP6ALayerBuilder() {
    shapeBuilder = TLinMilitarySymbologyLayerSupport.newBuilder();
    defaultStyle = TLcdDefaultAPP6AStyle.getNewInstance();
    bodyStylers = new HashMap<>();
    labelStylers = new HashMap<>();
    // Bodies are editable unless bodyEditable(false) is called, and the flag and the shape builder
    // start out agreeing.
    editable = true;
    shapeBuilder.bodyEditable(editable);
  }

  /**
   * Creates a new builder instance.
   *
   * @return a new builder instance.
   */
  public static TLspAPP6ALayerBuilder newBuilder() {
    return new TLspAPP6ALayerBuilder();
  }

  @Override
  public ILspInteractivePaintableLayer build() {
    // Only a missing provider is replaced. A provider passed to iconProvider keeps its own default
    // style, so defaultStyle has no effect on it.
    if (objectIconProvider == null) {
      // The created provider is stored in the field, so it is reused if build() is called again. A
      // later defaultStyle change will not reach it.
      objectIconProvider = new TLcdAPP6AObjectIconProvider();
      objectIconProvider.setDefaultStyle(defaultStyle);
    }

    // A new label provider is made on every build, so it always uses the current default style.
    APP6ALabelPainterProvider labelPainterProvider = new APP6ALabelPainterProvider();
    labelPainterProvider.setDefaultStyle(defaultStyle);
    // The same default style goes to the symbol styler, the label styles and the label provider.
    return TLinMilitarySymbologyLayerSupport.build(shapeBuilder, bodyStylers, labelStylers, editable,
                                                   new TLspAPP6ASymbolStyler(defaultStyle), objectIconProvider,
                                                   defaultStyle, labelPainterProvider);
  }

  /**
   * Adds a custom body styler to the layer for the given paint state.
   *
   * @param aPaintState the paint state for which the styler is used.
   * @param aStyler the styler that will contribute to rendering the body.
   *
   * @return the builder itself.
   */
  public TLspAPP6ALayerBuilder bodyStyler(TLspPaintState aPaintState, ILspStyler aStyler) {
    bodyStylers.put(aPaintState, aStyler);
    return this;
  }

  /**
   * Adds a custom label styler to the layer for the given paint state.
   *
   * @param aPaintState the paint state for which the styler is used.
   * @param aStyler the styler that will contribute to rendering the label.
   *
   * @return the builder itself.
   */
  public TLspAPP6ALayerBuilder labelStyler(TLspPaintState aPaintState, ILspStyler aStyler) {
    labelStylers.put(aPaintState, aStyler);
    return this;
  }

  /**
   * Sets the default style for any APP6A symbols for which no explicit style is provided. If this default style is not set,
   * a {@link TLcdDefaultAPP6AStyle#getNewInstance()} will be used.
   *
   * @param aDefaultStyle The style to use as a default.
   *
   * @return the builder itself.
   */
  public TLspAPP6ALayerBuilder defaultStyle(ILcdAPP6AStyle aDefaultStyle) {
    this.defaultStyle = aDefaultStyle;
    return this;
  }

  /**
   * Sets the icon provider used for the symbol icons. If no explicit icon provider is provided,
   * an {@link TLcdAPP6AObjectIconProvider} will be used.
   *
   * @param aIconProvider The icon provider to use.
   *
   * @return the builder itself.
   */
  public TLspAPP6ALayerBuilder iconProvider(TLcdAPP6AObjectIconProvider aIconProvider) {
    this.objectIconProvider = aIconProvider;
    return this;
  }

  @Override
  public TLspAPP6ALayerBuilder layerType(ILspLayer.LayerType aLayerType) {
    shapeBuilder.layerType(aLayerType);
    return this;
  }

  /**
   * Sets whether APP6A entities are to be editable or not.
   *
   * @param aEditable <code>true</code> if the entities are editable, <code>false</code> if not.
   *
   * @return the builder itself
   */
  public TLspAPP6ALayerBuilder bodyEditable(boolean aEditable) {
    // Both are updated so the shape builder and the flag passed to build() stay the same.
    shapeBuilder.bodyEditable(aEditable);
    this.editable = aEditable;
    return this;
  }

  /**
   * Sets the allowed scale range of the layer's symbols.
   *
   * @param aBodyScaleRange The allowed scale range of the layer's symbols.
   * @return the builder itself.
   *
   */
  public TLspAPP6ALayerBuilder bodyScaleRange(ILcdInterval aBodyScaleRange) {
    shapeBuilder.bodyScaleRange(aBodyScaleRange);
    return this;
  }

  /**
   * Specifies whether views of the layers should be culled
   * when out of view bounds, or not.
   *
   * @param aUseCulling <code>true</code> to enable culling, <code>false</code> to disable it.
   *
   * @return the builder itself.
   */
  public TLspAPP6ALayerBuilder culling(boolean aUseCulling) {
    shapeBuilder.culling(aUseCulling);
    return this;
  }

  /**
   * Sets the filter to apply on domain objects.
   *
   * @param aFilter the filter to apply.
   *
   * @return the builder itself.
   */
  public TLspAPP6ALayerBuilder filter(ILcdDynamicFilter aFilter) {
    shapeBuilder.filter(aFilter);
    return this;
  }

  @Override
  public TLspAPP6ALayerBuilder icon(ILcdIcon aIcon) {
    shapeBuilder.icon(aIcon);
    return this;
  }

  @Override
  public TLspAPP6ALayerBuilder layerStyle(TLspLayerStyle aLayerStyle) {
    shapeBuilder.layerStyle(aLayerStyle);
    return this;
  }

  @Override
  public TLspAPP6ALayerBuilder label(String aLabel) {
    shapeBuilder.label(aLabel);
    return this;
  }

  /**
   * Sets the allowed scale range of the layer's symbol label.
   *
   * @param aLabelScaleRange The allowed scale range of the layer's symbol labels.
   * @return the builder itself.
   *
   */
  public TLspAPP6ALayerBuilder labelScaleRange(ILcdInterval aLabelScaleRange) {
    shapeBuilder.labelScaleRange(aLabelScaleRange);
    return this;
  }

  @Override
  public TLspAPP6ALayerBuilder model(ILcdModel aModel) {
    shapeBuilder.model(aModel);
    return this;
  }

  /**
   * Sets whether the symbols are to be selectable or not.
   *
   * @param aSelectable <code>true</code> if the symbols are selectable, <code>false</code> if not.
   *
   * @return the builder itself.
   */
  public TLspAPP6ALayerBuilder selectable(boolean aSelectable) {
    shapeBuilder.selectable(aSelectable);
    return this;
  }

  /**
   * Sets the view margin specifying how much an object is allowed to extend beyond the view bounds in pixels.
   *
   * @param aObjectViewMargin The view margin.
   * @return the builder itself.
   */
  public TLspAPP6ALayerBuilder objectViewMargin(double aObjectViewMargin) {
    this.shapeBuilder.objectViewMargin(aObjectViewMargin);
    return this;
  }

  /**
   * Sets the world margin of the objects.
   *
   * @param aObjectWorldMargin The world margin of the object to use.
   * @return the builder itself.
   */
  public TLspAPP6ALayerBuilder objectWorldMargin(double aObjectWorldMargin) {
    this.shapeBuilder.objectWorldMargin(aObjectWorldMargin);
    return this;
  }
}
