package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.internal.symbology.app6a_ms2525b.model.SymbologyNode;
import com.luciad.symbology.app6a.model.ILcdAPP6AShape;
import com.luciad.symbology.app6a.view.gxy.ILcdAPP6AStyle;
import com.luciad.symbology.app6a.view.gxy.TLcdDefaultAPP6AStyle;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLabelPainterProvider;

import java.awt.Font;

/**
 * <p>Class that provides APP6A labels.</p>
 */
public class APP6ALabelPainterProvider implements ILcdGXYLabelPainterProvider {

  /**
   * Created at field initialisation so it exists before the constructor builds the fallback label
   * painter from it.
   */
  private ILcdAPP6AStyle defaultStyle = TLcdDefaultAPP6AStyle.getNewInstance();
  private TLcdSymbologyDefaultLabelPainter defaultLabelPainter;
  private Font font;

  /**
   * Creates a new label painter with default APP6A style.
   */
  public APP6ALabelPainterProvider() {
    defaultLabelPainter = new TLcdSymbologyDefaultLabelPainter(defaultStyle);
    // The fallback painter is limited to the APP6A label positions.
    defaultLabelPainter.setPositionListAsString(ILcdAPP6AStyle.sLabelPositions);
    // The font is read once here; symbol-specific label painters all get this font, even if the
    // fallback painter's font changes later.
    font = defaultLabelPainter.getFont();
  }

  /**
   * Returns a label painter that can paint label for the given model object.
   * The method returns the label painter specified for this symbol.
   * If no label painter is specified, it returns an instance of {@link TLcdSymbologyDefaultLabelPainter}
   * The method throws an IllegalArgumentException, if the given object doesn't support ILcdAPP6AShape.
   *
   * @param aObject An object for which a label painter is requested.
   *
   * @return An ILcdGXYLabelPainter or an ILcdGXYLabelModelPainter.
   */
  @Override
  public ILcdGXYLabelPainter getGXYLabelPainter(Object aObject) {
    if (aObject instanceof ILcdAPP6AShape) {
      SymbologyNode symbologyNode = SymbologyNode.fromCoded(aObject);
      ILcdSymbologyGXYLabelPainter painter = symbologyNode.getLabelPainter();
      if (painter != null) {
        painter.setDefaultFont(font);
        painter.setObject(aObject);
        // The default style is applied after setObject, on every call, so a replaced default style
        // reaches symbol-specific painters.
        painter.setPainterStyle(defaultStyle); //This style will be used as a default
        return painter;
      } else {
        // Symbols without their own label painter get one from the shared fallback painter.
        return defaultLabelPainter.getGXYLabelPainter(aObject);
      }
    }
    // Reached for null as well, since instanceof is false for null.
    throw new IllegalArgumentException("The object " + aObject + " doesn't implement ILcdAPP6AShape.");
  }

  /**
   * {@inheritDoc}
   *
   * @return a new label painter provider with default settings.
   */
  @Override
  public Object clone() {
    // The clone starts from defaults; the current default style is not carried over.
    return new APP6ALabelPainterProvider();
  }

  /**
   * Sets the default style that should be used to draw the labels when the model object does not provide a style or the provided style can't be handled
   * by this painter.
   *
   * @param aDefaultAPP6AStyle The default ILcdAPP6AStyle
   *
   * @see #getDefaultStyle()
   */
  public void setDefaultStyle(ILcdAPP6AStyle aDefaultAPP6AStyle) {
    defaultStyle = aDefaultAPP6AStyle;
    // The fallback painter keeps its own style reference, so it has to be updated along with the
    // field.
    defaultLabelPainter.setDefaultStyle(aDefaultAPP6AStyle);
  }

  /**
   * Returns the default style that will be used to draw the labels when the model object does not provide a style or the provided style can't be handled
   * by this painter.
   *
   * @return The default ILcdAPP6AStyle
   *
   * @see #setDefaultStyle(ILcdAPP6AStyle aDefaultAPP6AStyle)
   */
  public ILcdAPP6AStyle getDefaultStyle() {
    return defaultStyle;
  }
}
