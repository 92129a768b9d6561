package com.luciad.format.mif.gxy;

import com.luciad.util.ILcdCloneable;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPainterStyle;

import java.awt.Color;
import java.awt.Graphics;

/**
 * This style specifies the color to use to paint background of MIF text objects on a GXY
 * view. The default selection color is <code>yellow</code>.
 */
public class TLcdMIFTextGXYFillStyle implements ILcdCloneable, ILcdGXYPainterStyle {

  // Initial selection color
  private final static Color DEFAULT_SELECTION_COLOR = Color.yellow;

  // Selection color
  private Color fSelectionColor;
  // Color to paint text background.
  private Color fColor;

  /**
   * Creates a text fill painter style with the default selection color.
   */
  public TLcdMIFTextGXYFillStyle() {
    // The default selection color is yellow, unlike the red used by the pen and text font styles.
    this(DEFAULT_SELECTION_COLOR);
  }

  /**
   * Creates a text fill painter style with the given selection color.
   *
   * @param aSelectionColor The selection color to use.
   */
  public TLcdMIFTextGXYFillStyle(Color aSelectionColor) {
    super();
    // Could be null, in which case selected objects use the fill color.
    fSelectionColor = aSelectionColor;
  }

  /**
   * Sets the color to use for painting selected objects.
   *
   * @param aSelectionColor The new selection color to use.
   */
  public void setSelectionColor(Color aSelectionColor) {
    fSelectionColor = aSelectionColor;
  }

  /**
   * Returns the selection color of this text fill painter style.
   *
   * @return The selection color of this text fill painter style.
   */
  public Color getSelectionColor() {
    return fSelectionColor;
  }

  /**
   * Sets the text fill color for this painter style.
   *
   * @param aColor The new text fill color.
   */
  public void setColor(Color aColor) {
    fColor = aColor;
  }

  /**
   * Returns the color for this text fill painter style.
   *
   * @return The text fill color for this text fill painter style.
   */
  public Color getColor() {
    return fColor;
  }

  @Override
  public void setupGraphics(Graphics aGraphics,
                            Object aShape,
                            int aMode,
                            ILcdGXYContext aGXYContext) {
    // Bit 0x20 of aMode picks the selection color when it is non-null; otherwise the fill color is
    // used, which the provider sets from the text's back color.
    aGraphics.setColor((aMode & 0x20) != 0 && fSelectionColor != null ? fSelectionColor : fColor);
  }

  /**
   * Returns a perfect clone instance as an <code>Object</code> of this painter style.
   *
   * @return a perfect clone instance as an <code>Object</code> of this painter style.
   */
  @Override
  public Object clone() {
    try {
      // A shallow copy is enough because both fields are Colors, which are immutable.
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new InternalError("Clone not supported for class " + getClass().getName());
    }
  }
}
