package com.luciad.view.map;

import com.luciad.util.Buffer3;
import com.luciad.util.DistanceUnit;
import com.luciad.internal.reference.ModelReferenceUtil;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.graphics.Style;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;

/**
 * <p>
 * A style that sets up the graphics for painting grid lines: color, line width and anti-aliasing,
 * with separate color and line width for selected rendering.
 * </p>
 * <p>
 * Line widths are expressed in the {@link #getUnits() units} of this style.
 * </p>
 *
 * @see Style
 * @see DistanceUnit
 */
public class GridLineStyle implements Buffer3, Style {

  private Color color;
  private Color selectionColor;
  private double lineWidth;
  private double selectionLineWidth;
  private DistanceUnit units;
  private boolean antiAliasing;

  /**
   * Caches used by setupGraphics. They are not serialized and not taken over by the copy
   * constructor. lastScale starts at 0, so the strokes are first built on the first call with a
   * nonzero view scale.
   */
  private transient float lastScale;
  private transient Stroke normalStroke;
  private transient Stroke selectionStroke;

  /**
   * Creates a new <code>GridLineStyle</code> with default color/linewidth parameters for normal and selected rendering.
   * The default drawing unit is METRE.
   */
  public GridLineStyle() {
    color = Color.lightGray;
    selectionColor = Color.white;
    lineWidth = 10;
    selectionLineWidth = 10;
    units = DistanceUnit.METRE;
    antiAliasing = false;
  }

  /**
   * Copy constructor. Creates a copy with the same properties.
   *
   * @param copy Another GridLineStyle from which to copy the parameters.
   */
  public GridLineStyle(GridLineStyle copy) {
    // Cached strokes are not copied, and the copy builds its own on first use. The Color and unit
    // instances are shared with the original.
    color = copy.color;
    selectionColor = copy.selectionColor;
    lineWidth = copy.lineWidth;
    selectionLineWidth = copy.selectionLineWidth;
    units = copy.units;
    antiAliasing = copy.antiAliasing;
  }

  /**
   * Returns the color used for drawing grids.
   *
   * @return The color of the grids.
   */
  public Color getColor() {
    return color;
  }

  /**
   * Sets the color to use for drawing grids.
   *
   * @param color The new color for the grids.  
   */
  public void setColor(Color color) {
    this.color = color;
  }

  /**
   * Returns the grid color used when the mode passed to {@link #setupGraphics(java.awt.Graphics, Object, int, com.luciad.view.graphics.LabelContext)}
   * has the selection bit set.
   *
   * @return the color used for selection.
   */
  public Color getSelectionColor() {
    return selectionColor;
  }

  /**
   * Sets the color to use when the mode passed to {@link #setupGraphics(java.awt.Graphics, Object, int, com.luciad.view.graphics.LabelContext)}
   * has the selection bit set.
   *
   * @param selectionColor The new color to use when selecting the grid.  
   */
  public void setSelectionColor(Color selectionColor) {
    this.selectionColor = selectionColor;
  }

  /**
   * Returns the linewidth used for drawing grids expressed in units
   * of this <code>GridLineStyle</code> (see {@link #getUnits()}).
   *
   * @return the line width used for non-selected rendering.
   */
  public double getLineWidth() {
    return lineWidth;
  }

  /**
   * Sets the linewidth to use for drawing grids expressed in units
   * of this <code>GridLineStyle</code> (see {@link #getUnits()}).
   *
   * @param lineWidth The new line width used when drawing the grid.
   */
  public void setLineWidth(double lineWidth) {
    this.lineWidth = lineWidth;
    lastScale = Float.NaN;
  }

  /**
   * Returns the line width used when the mode passed to {@link #setupGraphics(java.awt.Graphics, Object, int, com.luciad.view.graphics.LabelContext)}
   * has the selection bit set.
   *
   * @return the line width used for selection.
   */
  public double getSelectionLineWidth() {
    return selectionLineWidth;
  }

  /**
   * Sets the line width to use when the mode passed to {@link #setupGraphics(java.awt.Graphics, Object, int, com.luciad.view.graphics.LabelContext)}
   * has the selection bit set.
   *
   * @param selectionLineWidth The new line width to use when the grid is selected.  
   */
  public void setSelectionLineWidth(double selectionLineWidth) {
    this.selectionLineWidth = selectionLineWidth;
    lastScale = Float.NaN;
  }
  /**
   * Retrieves whether this painter uses anti-aliasing.
   * @return true if this painter uses anti-aliasing; false otherwise.
   * By default, is set to false.
   */
  public boolean isAntiAliasing() {
    return antiAliasing;
  }

  /**
   * Determines wether this painter should use anti-aliasing.
   * @param antiAliasing set to true to use anti-aliasing.
   */
  public void setAntiAliasing(boolean antiAliasing) {
    this.antiAliasing = antiAliasing;
  }

  /**
   * Returns the unit used in this <code>GridLineStyle</code>.
   *
   * @return The drawing units.
   */
  public DistanceUnit getUnits() {
    return units;
  }

  /**
   * Sets the drawing units of this <code>GridLineStyle</code>.
   *
   * @param units The new units used to calculate the line width.  
   */
  public void setUnits(DistanceUnit units) {
    this.units = units;
    lastScale = Float.NaN;
  }


  /**
   * Prepares the <code>Graphics</code> object for rendering from the properties of this Styler.
   *
   * @param g       the graphics object to setup
   * @param object  the object to paint
   * @param mode    the paint mode; bit 0x20 selects the selection color and stroke
   * @param context the context providing the view
   */
  @Override
  public void setupGraphics(Graphics g, Object object, int mode, ILcdGXYContext context) {
    // Stroke widths depend on the view scale, so the strokes are rebuilt only when the scale
    // differs from the one they were built for.
    if (lastScale != context.getGXYView().getScale()) {
      updateStrokes(context, mode);
    }

    // g must be a Graphics2D, or this throws ClassCastException.
    Graphics2D g2d = (Graphics2D) g;
    // 0x20: selected paint mode
    if ((mode & 0x20) != 0) {
      g.setColor(getSelectionColor());
      g2d.setStroke(selectionStroke);
    } else {
      g.setColor(getColor());
      g2d.setStroke(normalStroke);
    }

    // This only switches anti-aliasing on. When the flag is false, whatever hint g already carries
    // is kept.
    if (isAntiAliasing()) {
      g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    }
  }

  private void updateStrokes(ILcdGXYContext context, int mode) {
    lastScale = (float) context.getGXYView().getScale();

    // Both strokes are rebuilt together regardless of mode, so a later call at the same scale in
    // the other mode still finds a matching stroke.
    double sWidth = computeStrokeWidth(context, selectionLineWidth, units);
    double nsWidth = computeStrokeWidth(context, lineWidth, units);

    // Round caps and miter joins with a miter limit of 1. The width passed in is already converted
    // by computeStrokeWidth.
    normalStroke = new BasicStroke((float) nsWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER,
                                   1f);
    selectionStroke = new BasicStroke((float) sWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER,
                                      1f);
  }

  /**
   * Example: if normalize returns 0.5 for the view, a width of 10 in a unit of 1 metre per unit
   * gives 0.5 * 10 * 1 = 5.0.
   */
  static double computeStrokeWidth(ILcdGXYContext context, double strokeWidth, DistanceUnit units) {
    double metersPerPixel = ModelReferenceUtil.normalize(context.getGXYView());
    return metersPerPixel * strokeWidth * units.getMetersPerUnit();
  }

  /**
   * Adds a method for cloning <code>Style</code> object.
   *
   * @return a clone of this object
   */
  @Override
  public Object clone() {
    try {
      // Shallow copy: the clone shares the cached strokes, colors and lastScale with the original.
      // The strokes are only ever replaced, never modified, and BasicStroke and Color are
      // immutable.
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new InternalError("Clone not supported for class " + getClass().getName());
    }
  }
}
