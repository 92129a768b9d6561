/*
 * Bundles the painter providers and painter styles used for the point, line, area, label and
 * symbol parts of a drawn shape. Instances come from the public constructor or from the
 * package-level factories, and every factory delegates to ShapePainterProviderContainerSupport.
 * The getters hand out the stored references. clone makes an independent copy by cloning each
 * non-null provider and style. createSelectionStyle builds the color style for selected shapes
 * from the add-on properties.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.internal.lucy.addons.drawing.format.ShapePainterProviderContainerSupport;
import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.util.PrefixUtil;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.DeepCloneable;
import com.luciad.view.gxy.GraphicsStyle;
import com.luciad.view.gxy.PainterProvider;
import com.luciad.view.gxy.PainterStyle;
import com.luciad.view.gxy.TLcdGXYShapePainter;
import com.luciad.view.gxy.painter.StyledShapePainter;

import java.awt.Color;

public class ShapePainterProviderContainer implements DeepCloneable {

  /**
   * Property key made of the drawing add-on's short prefix followed by selectionColor;
   * createSelectionStyle looks the color up under this key.
   */
  private static final String SELECTION_COLOR_KEY = PrefixUtil.getShortPrefix(TLcyDrawingAddOn.class) + "selectionColor";

  /**
   * A single shared instance, so every user of DEFAULT_STYLE gets the same object.
   */
  public static final GraphicsStyle DEFAULT_STYLE = new DefaultGraphicsStyle();

  /**
   * Each provider may be null; clone keeps a null as null instead of cloning it.
   */
  private PainterProvider pointPainterProvider;

  private PainterProvider linePainterProvider;

  private PainterProvider areaPainterProvider;

  private PainterProvider labelPainterProvider;

  private PainterProvider symbolPainterProvider;

  /**
   * Each style pairs with the provider for the same part, and like the providers it may be null.
   */
  private PainterStyle pointStyle;

  private PainterStyle lineStyle;

  private PainterStyle areaStyle;

  private PainterStyle labelStyle;

  private PainterStyle symbolStyle;

  /**
   * Creates a style that paints in the selection color configured in the given properties (red by default).
   */
  public static GraphicsStyle createSelectionStyle(ALcyProperties aProperties) {
    // The returned style sets this color only when the painting mode has the 0x20 bit. For
    // example, mode 0x21 gives 0x21 & 0x20 = 0x20 and applies the color, while mode 0x01 gives 0
    // and leaves the graphics color unchanged.
    Color color = aProperties.getColor(SELECTION_COLOR_KEY, Color.red);
    return new SelectionColorStyle(color);
  }

  /**
   * Stores each argument as given without cloning, so the caller and this container share the same
   * provider and style objects until clone is used.
   */
  public ShapePainterProviderContainer(PainterProvider aPointPainterProvider, PainterProvider aLinePainterProvider, PainterProvider aAreaPainterProvider, PainterProvider aLabelPainterProvider, PainterProvider aSymbolPainterProvider, PainterStyle aPointStyle, PainterStyle aLineStyle, PainterStyle aAreaStyle, PainterStyle aLabelStyle, PainterStyle aSymbolStyle) {
    pointPainterProvider = aPointPainterProvider;
    linePainterProvider = aLinePainterProvider;
    areaPainterProvider = aAreaPainterProvider;
    labelPainterProvider = aLabelPainterProvider;
    symbolPainterProvider = aSymbolPainterProvider;
    pointStyle = aPointStyle;
    lineStyle = aLineStyle;
    areaStyle = aAreaStyle;
    labelStyle = aLabelStyle;
    symbolStyle = aSymbolStyle;
  }

  static ShapePainterProviderContainer createFromSettings(TLcdGXYShapePainter aShape, PainterStyle aDefaultSelectStyle, ALcyProperties aProperties) {
    return ShapePainterProviderContainerSupport.createFromSettings(aShape, aDefaultSelectStyle, aProperties);
  }

  static ShapePainterProviderContainer createWithDefaults(TLcdGXYShapePainter aShape, PainterStyle aDefaultSelectStyle, ALcyProperties aProperties) {
    return ShapePainterProviderContainerSupport.createWithDefaults(aShape, aDefaultSelectStyle, aProperties);
  }

  static ShapePainterProviderContainer createEmpty() {
    return ShapePainterProviderContainerSupport.createEmpty();
  }

  static ShapePainterProviderContainer createFromShape(StyledShapePainter aShape, PainterStyle aSelectStyle) {
    return ShapePainterProviderContainerSupport.createFromShape(aShape, aSelectStyle);
  }

  /**
   * The getters return the held objects themselves, not copies.
   */
  public PainterProvider getPointPainterProvider() {
    return pointPainterProvider;
  }

  public PainterProvider getLinePainterProvider() {
    return linePainterProvider;
  }

  public PainterProvider getAreaPainterProvider() {
    return areaPainterProvider;
  }

  public PainterProvider getLabelPainterProvider() {
    return labelPainterProvider;
  }

  public PainterProvider getSymbolPainterProvider() {
    return symbolPainterProvider;
  }

  public PainterStyle getPointStyle() {
    return pointStyle;
  }

  public PainterStyle getLineStyle() {
    return lineStyle;
  }

  public PainterStyle getAreaStyle() {
    return areaStyle;
  }

  public PainterStyle getLabelStyle() {
    return labelStyle;
  }

  public PainterStyle getSymbolStyle() {
    return symbolStyle;
  }

  @Override
  public Object clone() {
    try {
      // super.clone copies the field references; the lines that follow replace each one with its
      // own clone, so the copy shares no provider or style with this container.
      ShapePainterProviderContainer lClone = (ShapePainterProviderContainer) super.clone();
      lClone.pointPainterProvider = pointPainterProvider == null ? null : (PainterProvider) pointPainterProvider.clone();
      lClone.linePainterProvider = linePainterProvider == null ? null : (PainterProvider) linePainterProvider.clone();
      lClone.areaPainterProvider = areaPainterProvider == null ? null : (PainterProvider) areaPainterProvider.clone();
      lClone.labelPainterProvider = labelPainterProvider == null ? null : (PainterProvider) labelPainterProvider.clone();
      lClone.symbolPainterProvider = symbolPainterProvider == null ? null : (PainterProvider) symbolPainterProvider.clone();
      lClone.pointStyle = pointStyle == null ? null : (PainterStyle) pointStyle.clone();
      lClone.lineStyle = lineStyle == null ? null : (PainterStyle) lineStyle.clone();
      lClone.areaStyle = areaStyle == null ? null : (PainterStyle) areaStyle.clone();
      lClone.labelStyle = labelStyle == null ? null : (PainterStyle) labelStyle.clone();
      lClone.symbolStyle = symbolStyle == null ? null : (PainterStyle) symbolStyle.clone();
      return lClone;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }
}
