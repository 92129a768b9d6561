package com.luciad.format.mif.gxy;

import com.luciad.util.Buffer3;
import com.luciad.view.LabelStyle;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.graphics.Style;

import java.awt.Color;
import java.awt.Graphics;

/**
 * A drawing style that fills with the pattern of a MIF fill style. In the selected
 * state, the color <code>Color.red</code> is assigned by default to the graphics
 * object.
 *
 */
public class SelectionFillStyle
  implements Buffer3, Style {

  private static final Color DEFAULT_SELECTION_COLOR = Color.red;

  private Color selectionColor;
  private LabelStyle fillPattern;

  /**
   * Constructs a new SelectionFillStyle with a red selection color.
   */
  public SelectionFillStyle() {
    this(DEFAULT_SELECTION_COLOR);
  }

  /**
   * Constructs a new SelectionFillStyle with the given selection color.
   */
  public SelectionFillStyle(Color aSelectionColor) {
    selectionColor = aSelectionColor;
  }

  public void setSelectionColor(Color aSelectionColor) {
    selectionColor = aSelectionColor;
  }

  /**
   * Returns the color that is used in the selected state.
   */
  public Color getSelectionColor() {
    return selectionColor;
  }

  /**
   * Sets the fill style whose colors and pattern are used when the object is not
   * selected.
   *
   * @param aFillPattern a fill style that indicates the colors and fill pattern in the
   *                     MIF format.
   */
  public void setFillPattern(LabelStyle aFillPattern) {
    fillPattern = aFillPattern;
  }

  /**
   * Returns the fill style that indicates the colors and fill pattern in the MIF format.
   */
  public LabelStyle getFillPattern() {
    return fillPattern;
  }

  /**
   * Prepares the graphics object. If the selected flag (0x20) is set in the style and a
   * selection color is defined, the color of the graphics object is changed to the
   * selection color. In all other cases the graphics is set to this style's fill pattern
   * (and colors).
   *
   * @param aGraphics             the graphics object that needs to be set up.
   * @param aTransformedPointList the object that is to be drawn.
   * @param aStyle                the paint mode flags.
   * @param aLabelContext         the label context.
   */
  @Override
  public void setupGraphics(Graphics aGraphics, Object aTransformedPointList,
                            int aStyle, ILcdGXYContext aLabelContext) {
    // Bit 0x20 of the paint mode flags marks the selected state. Both conditions are needed: with
    // a null selection color, a selected shape is still filled with its pattern.
    if ((aStyle & 0x20) != 0 && selectionColor != null) {
      aGraphics.setColor(selectionColor);
    } else {
      // Outside selection, the paint comes from the cached pattern paint. A graphics that is not a
      // Graphics2D is left untouched.
      PatternPaints.applyPattern(aGraphics, fillPattern);
    }
  }

  @Override
  public Object clone() {
    try {
      SelectionFillStyle result = (SelectionFillStyle) super.clone();
      // The fill pattern is cloned so the copy can be re-pointed without affecting this style. The
      // selection color is shared by reference.
      result.fillPattern = fillPattern == null ? null : (LabelStyle) fillPattern.clone();
      return result;
    } catch (CloneNotSupportedException e) {
      // clone() declares no checked exception, so a CloneNotSupportedException from super.clone()
      // is rethrown as an error.
      throw new InternalError("Clone not supported for class " + getClass().getName());
    }
  }
}
