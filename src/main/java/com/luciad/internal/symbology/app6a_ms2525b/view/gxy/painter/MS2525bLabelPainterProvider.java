package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.internal.symbology.app6a_ms2525b.model.SymbologyNode;
import com.luciad.symbology.milstd2525b.model.ILcdMS2525bShape;
import com.luciad.symbology.milstd2525b.view.gxy.ILcdMS2525bStyle;
import com.luciad.symbology.milstd2525b.view.gxy.TLcdDefaultMS2525bStyle;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLabelPainterProvider;

import java.awt.Font;

/**
 * <p>Class that provides MS2525b labels.</p>
 */

public class MS2525bLabelPainterProvider implements ILcdGXYLabelPainterProvider {

  /**
   * Initialised at declaration so the constructor can build the fallback painter from it.
   */
  private ILcdMS2525bStyle defaultStyle = TLcdDefaultMS2525bStyle.getNewInstance();
  private TLcdSymbologyDefaultLabelPainter defaultLabelPainter;
  private Font font; 

  /**
   * Creates a new label painter with default MS2525b style.
   */
  public MS2525bLabelPainterProvider() {
    defaultLabelPainter = new TLcdSymbologyDefaultLabelPainter(defaultStyle);
    // Limits the fallback painter to the MS2525b label positions.
    defaultLabelPainter.setPositionListAsString(ILcdMS2525bStyle.sLabelPositions);
    // Captured once; every symbol-specific label painter gets this font.
    font = defaultLabelPainter.getFont();
  }

  /**
   * Returns a label painter that can paint label for the given model object.
   * The method returns the label painter specified for this symbol.
   * If no label painter is specified, it returns an instance of {@link TLcdSymbologyDefaultLabelPainter}
   * The method throws an IllegalArgumentException, if the given object doesn't support ILcdMS2525bShape.
   *
   * @param aObject An object for which a label painter is requested.
   *
   * @return An ILcdGXYLabelPainter or an ILcdGXYLabelModelPainter.
   */
  @Override
  public ILcdGXYLabelPainter getGXYLabelPainter(Object aObject) {
    if (aObject instanceof ILcdMS2525bShape) {
      SymbologyNode symbologyNode = SymbologyNode.fromCoded(aObject);
      ILcdSymbologyGXYLabelPainter painter = symbologyNode.getLabelPainter();
      if (painter != null) {
        painter.setDefaultFont(font);
        painter.setObject(aObject);
        // Pushed on every call after setObject, so a later setDefaultStyle reaches symbol painters
        // too.
        painter.setPainterStyle(defaultStyle); //This style will be used as a default
        return painter;
      } else {
        // Symbols without a dedicated label painter are delegated to the shared fallback painter.
        return defaultLabelPainter.getGXYLabelPainter(aObject);
      }
    }
    // Also thrown for null, since instanceof is false for null.
    throw new IllegalArgumentException("The object " + aObject + " doesn't implement ILcdMS2525bShape.");
  }

  /**
   * {@inheritDoc}
   *
   * @return a new label painter provider with default settings.
   */
  @Override
  public Object clone() {
    // A fresh provider; the current default style is not copied.
    return new MS2525bLabelPainterProvider();
  }

  /**
   * Sets the default style that should be used to draw the labels when the model object does not provide a style or the provided style can't be handled
   * by this painter.
   *
   * @param aMS2525bStyle The default ILcdMS2525bStyle
   *
   * @see #getDefaultStyle()
   */
  public void setDefaultStyle(ILcdMS2525bStyle aMS2525bStyle) {
    defaultStyle = aMS2525bStyle;
    // The fallback painter holds its own style reference and must be updated too.
    defaultLabelPainter.setDefaultStyle(aMS2525bStyle);
  }

  /**
   * Returns the default style that will be used to draw the labels when the model object does not provide a style or the provided style can't be handled
   * by this painter.
   *
   * @return The default ILcdMS2525bStyle
   *
   * @see #setDefaultStyle(ILcdMS2525bStyle aDefaultMS2525bStyle)
   */
  public ILcdMS2525bStyle getDefaultStyle() {
    return defaultStyle;
  }


}
