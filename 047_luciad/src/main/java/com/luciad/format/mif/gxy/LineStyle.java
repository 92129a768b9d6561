package com.luciad.format.mif.gxy;

import com.luciad.util.Buffer3;
import com.luciad.view.LinePen;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.graphics.Style;

import java.awt.Color;
import java.awt.Graphics;

/**
 * A drawing style that strokes with the color and pattern of a MIF line pen. In the
 * selected state the color <code>Color.red</code> is assigned by default to the
 * graphics object.
 *
 */
public class LineStyle
  implements Buffer3, Style {

  private static final Color DEFAULT_COLOR = Color.red;
  private Color selectionColor;
  private LinePen linePen;

  /**
   * Constructs a drawing style that uses a red selection color.
   */
  public LineStyle() {
    this(DEFAULT_COLOR);
  }

  /**
   * Constructor for a drawing object that uses the given selection color. Whenever this
   * Style becomes active and the object is in the selected state the graphics object is
   * set to that color.
   */
  public LineStyle(Color aSelectionColor) {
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
   * Sets the line pen to use.
   */
  public void setLinePen(LinePen aLinePen) {
    linePen = aLinePen;
  }

  /**
   * Returns the line pen to use.
   */
  public LinePen getLinePen() {
    return linePen;
  }

  /**
   * Prepares the graphics object. If the selected flag (0x20) is set in the style and a
   * selection color is defined, the color of the graphics object is changed to the
   * selection color. In all other cases the color of the line pen is used. The stroke
   * is always set from the line pen.
   *
   * @param aGraphics             the graphics object that needs to be set up.
   * @param aTransformedPointList the object that is to be drawn.
   * @param aStyle                defines if this object is in the selected state or not
   * @param aLabelContext         the label context.
   */
  @Override
  public void setupGraphics(Graphics aGraphics, Object aTransformedPointList,
                            int aStyle, ILcdGXYContext aLabelContext) {
    // Selection changes only the color. The stroke always comes from the line pen, so a selected
    // dashed line stays dashed. A line pen must be set before this is called.
    Color color = (aStyle & 0x20) != 0 && selectionColor != null ?
        selectionColor : linePen.getColor();
    aGraphics.setColor(color);
    // A graphics that is not a Graphics2D gets the color but keeps its current stroke.
    StrokeCache.applyStroke(aGraphics, linePen);
  }

  @Override
  public Object clone() {
    try {
      LineStyle result = (LineStyle) super.clone();
      // The pen is cloned so the copy can be re-pointed separately. The selection color is shared
      // by reference.
      if (linePen != null) {
        result.linePen = (LinePen) linePen.clone();
      }
      return result;
    } catch (CloneNotSupportedException e) {
      throw new InternalError("Clone not supported for class " + getClass().getName());
    }
  }

}
