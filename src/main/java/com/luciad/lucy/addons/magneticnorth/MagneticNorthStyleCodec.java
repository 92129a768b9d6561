/*
 * Saves and restores the line colors of a magnetic north painter as color properties. encode2
 * reads one primary color from each of the five painter styles and a selection color from the
 * emphasized negative style. decode2 rebuilds all five styles as new line styles that share that
 * single selection color. Every key is built as caller prefix + codec prefix + LINESTYLE + color
 * name, and missing keys fall back to fixed default colors.
 */
package com.luciad.lucy.addons.magneticnorth;

import com.luciad.format.magneticnorth.gxy.TLcdMagneticNorthGXYPainter;
import com.luciad.internal.lucy.style.codec.painter.PainterStyleCodec;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterStyle;
import com.luciad.view.gxy.TLcdG2DLineStyle;
import com.luciad.view.gxy.TLcdGXYPainterColorStyle;

import java.awt.Color;

/**
 * Codec for the style of {@link TLcdMagneticNorthGXYPainter magnetic north painters}.
 */
class MagneticNorthStyleCodec implements PainterStyleCodec {

  static final String POS_COLOR = "posColor";
  static final String NEG_COLOR = "negColor";
  static final String ZERO_COLOR = "zeroColor";
  static final String POS_EM_COLOR = "posEmColor";
  static final String NEG_EM_COLOR = "negEmColor";
  static final String SELECTION_COLOR = "selectionColor";
  /**
   * Sits between the codec prefix and the color name; for example, prefix "a." and codec prefix
   * "b." give "a.b.painter.lineStyle.posColor".
   */
  static final String LINESTYLE = "painter.lineStyle.";

  private String codecPrefix;

  MagneticNorthStyleCodec(String aPrefix) {
    codecPrefix = aPrefix;
  }

  @Override
  public void encode2(ILcdGXYLayer aLayer, ILcdGXYPainter aPainter, String aPrefix, ALcyProperties aProperties) {
    // Painters of any other type are left untouched and no properties are written.
    if (aPainter instanceof TLcdMagneticNorthGXYPainter) {
      TLcdMagneticNorthGXYPainter painter = (TLcdMagneticNorthGXYPainter) aPainter;
      aProperties.putColor(aPrefix + codecPrefix + LINESTYLE + POS_COLOR,
                           primaryColorOf(painter.getPositiveStyle()));
      aProperties.putColor(aPrefix + codecPrefix + LINESTYLE + NEG_COLOR,
                           primaryColorOf(painter.getNegativeStyle()));
      aProperties.putColor(aPrefix + codecPrefix + LINESTYLE + ZERO_COLOR,
                           primaryColorOf(painter.getZeroStyle()));
      aProperties.putColor(aPrefix + codecPrefix + LINESTYLE + POS_EM_COLOR,
                           primaryColorOf(painter.getEmphasizedPositiveStyle()));
      aProperties.putColor(aPrefix + codecPrefix + LINESTYLE + NEG_EM_COLOR,
                           primaryColorOf(painter.getEmphasizedNegativeStyle()));
      // Only one selection color is stored, read from the emphasized negative style, because
      // decode2 gives the same selection color to every style.
      aProperties.putColor(aPrefix + codecPrefix + LINESTYLE + SELECTION_COLOR,
                           selectionColorOf(painter.getEmphasizedNegativeStyle()));
    }
  }

  @Override
  public void decode2(ILcdGXYLayer aLayer, ILcdGXYPainter aPainter, String aPrefix, ALcyProperties aProperties) {
    if (aPainter instanceof TLcdMagneticNorthGXYPainter) {
      TLcdMagneticNorthGXYPainter painter = (TLcdMagneticNorthGXYPainter) aPainter;
      // The selection color is read first because each of the five line styles created below needs
      // it.
      Color selectionColor = aProperties.getColor(aPrefix + codecPrefix + LINESTYLE + SELECTION_COLOR,
                                                  new Color(0, 0, 255));
      Color lineColor = aProperties.getColor(aPrefix + codecPrefix + LINESTYLE + POS_COLOR,
                                             new Color(0, 90, 226));
      // Each style is replaced by a new TLcdG2DLineStyle rather than edited, so after decoding
      // every style is a line style regardless of the type it had before.
      painter.setPositiveStyle(new TLcdG2DLineStyle(lineColor, selectionColor));
      lineColor = aProperties.getColor(aPrefix + codecPrefix + LINESTYLE + NEG_COLOR,
                                       new Color(174, 119, 100));
      painter.setNegativeStyle(new TLcdG2DLineStyle(lineColor, selectionColor));
      lineColor = aProperties.getColor(aPrefix + codecPrefix + LINESTYLE + ZERO_COLOR,
                                       new Color(0, 0, 0));
      painter.setZeroStyle(new TLcdG2DLineStyle(lineColor, selectionColor));
      lineColor = aProperties.getColor(aPrefix + codecPrefix + LINESTYLE + POS_EM_COLOR,
                                       new Color(0, 58, 144));
      painter.setEmphasizedPositiveStyle(new TLcdG2DLineStyle(lineColor, selectionColor));
      lineColor = aProperties.getColor(aPrefix + codecPrefix + LINESTYLE + NEG_EM_COLOR,
                                       new Color(126, 86, 0));
      painter.setEmphasizedNegativeStyle(new TLcdG2DLineStyle(lineColor, selectionColor));
    }
  }

  /**
   * Accepts the two style types that decode2 or the painter can produce; any other style type
   * makes encoding fail with IllegalArgumentException rather than store a wrong color.
   */
  private static Color primaryColorOf(ILcdGXYPainterStyle aStyle) {
    if (aStyle instanceof TLcdGXYPainterColorStyle) {
      return ((TLcdGXYPainterColorStyle) aStyle).getDefaultColor();
    }
    if (aStyle instanceof TLcdG2DLineStyle) {
      return ((TLcdG2DLineStyle) aStyle).getColor();
    }
    throw new IllegalArgumentException("Unsupported painter style: " + aStyle);
  }

  /**
   * Mirrors primaryColorOf for the selection color and throws on the same unsupported style types.
   */
  private static Color selectionColorOf(ILcdGXYPainterStyle aStyle) {
    if (aStyle instanceof TLcdGXYPainterColorStyle) {
      return ((TLcdGXYPainterColorStyle) aStyle).getSelectionColor();
    }
    if (aStyle instanceof TLcdG2DLineStyle) {
      return ((TLcdG2DLineStyle) aStyle).getSelectionColor();
    }
    throw new IllegalArgumentException("Unsupported painter style: " + aStyle);
  }
}
