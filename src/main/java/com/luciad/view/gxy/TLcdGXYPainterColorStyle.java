package com.luciad.view.gxy;

import com.luciad.internal.view.TLinViewUtil;
import com.luciad.util.ILcdCloneable;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;

/**
 * This default implementation of the <code>ILcdGXYPainterStyle</code> interface
 * uses a default foreground color and a highlighted selection color to set up the <code>Graphics</code>.
 */
public class TLcdGXYPainterColorStyle
    implements ILcdCloneable, ILcdGXYPainterStyle {

  /**
   * Null colors leave the Graphics color unchanged.
   */
  private Color defaultColor;
  private Color selectionColor;

  /**
   * Constructs a new <code>TLcdGXYPainterColorStyle</code> instance with no colors set.
   * Color information should be set on the <code>Graphics</code> by other means.
   */
  public TLcdGXYPainterColorStyle() {
    this(null, null);
  }

  /**
   * Constructs a new <code>TLcdGXYPainterColorStyle</code> using the given default color.
   * No selection color is specified; the default color is used in all cases.
   *
   * @param aDefaultColor the color to set as the foreground color of the <code>Graphics</code>.
   * @see ILcdGXYPainter#paint(Object, int, ILcdGXYContext)
   */
  public TLcdGXYPainterColorStyle(Color aDefaultColor) {
    this(aDefaultColor, null);
  }

  /**
   * Constructs a new <code>TLcdGXYPainterColorStyle</code> using the given default and selection colors.
   * Depending on the value of the <code>aMode</code> argument in
   * <p/>
   * {@link ILcdGXYPainter#paint(Object, int, ILcdGXYContext)}
   * <p/>
   * the correct color will be set as the foreground color of the <code>Graphics</code>.
   *
   * @param aDefaultColor   the color to set as the foreground color of the <code>Graphics</code> in the default (non-selection) mode.
   * @param aSelectionColor the color to set as the foreground color of the <code>Graphics</code> in the selection mode.
   * @see ILcdGXYPainter#paint(Object, int, ILcdGXYContext)
   */
  public TLcdGXYPainterColorStyle(Color aDefaultColor, Color aSelectionColor) {
    defaultColor = aDefaultColor;
    selectionColor = aSelectionColor;
  }

  /**
   * Implementation of the {@link ILcdGXYPainterStyle} interface.
   * <p/>
   * Constructs and sets the appropriate foreground color on the <code>Graphics</code>
   * using one of the default or selection colors set via one of the constructors.
   *
   * @param aGraphics   the graphics to set up.
   * @param aObject     the object that is being painted.
   * @param aMode       the mode as passed to {@link ILcdGXYPainter#paint(Object, int, ILcdGXYContext)}
   * @param aGXYContext the paint gxy context data.
   */
  public void setupGraphics(Graphics aGraphics,
                            Object aObject,
                            int aMode,
                            ILcdGXYContext aGXYContext) {
    // mode bit 0x20 selects the selection color
    if ((aMode & 0x20) != 0 && selectionColor != null) {
      // The selection color is only used when it is set; with a null selection color the selected
      // objects fall back to the default color.
      aGraphics.setColor(selectionColor);
    } else if (defaultColor != null) {
      aGraphics.setColor(defaultColor);
    }
    // On HiDPI graphics the existing stroke is replaced by its HiDPI form, so the line style also
    // changes, not just the color.
    if (TLinViewUtil.isHiDPIEnabled(aGraphics)) {
      // The cast assumes a Graphics2D whenever HiDPI is reported as enabled.
      Stroke stroke = TLcdStrokeLineStyle.toHiDPIStroke(((Graphics2D) aGraphics).getStroke());
      ((Graphics2D) aGraphics).setStroke(stroke);
    }
  }


  /**
   * Sets the default color of this painter style.
   *
   * @param newDefaultColor the new default color.
   */
  public void setDefaultColor(Color newDefaultColor) {
    defaultColor = newDefaultColor;
  }

  /**
   * Returns the default color of this painter style.
   *
   * @return the default color of this painter style.
   */
  public Color getDefaultColor() {
    return defaultColor;
  }

  /**
   * Sets the selection color of this painter style.
   *
   * @param newSelectionColor the new selection color.
   */
  public void setSelectionColor(Color newSelectionColor) {
    selectionColor = newSelectionColor;
  }

  /**
   * Returns the selection color of this painter style.
   *
   * @return the selection color of this painter style.
   */
  public Color getSelectionColor() {
    return selectionColor;
  }



  public Object clone() {
    try {
      // A shallow copy: the clone shares the same Color instances, which is harmless because Color
      // is immutable.
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new InternalError("Clone not supported for class " + getClass().getName());
    }
  }

}
