package com.luciad.format.mif.gxy;

import com.luciad.util.ILcdCloneable;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPainterStyle;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

/**
 * This style encapsulates the font style to use for painting MIF text objects on a GXY view.
 */
public class TLcdMIFTextGXYFontStyle implements ILcdCloneable, ILcdGXYPainterStyle {

  // The default selection color for text labels in a GXY view (red).
  private final static Color DEFAULT_SELECTION_COLOR = Color.red;

  // The color used to paint a selected text label.
  private Color fSelectionColor;
  // The font style used to paint text labels.
  private Font fFont;
  // The color used to paint text labels.
  private Color fColor;

  /**
   * Creates a text painter style with the default selection color.
   */
  public TLcdMIFTextGXYFontStyle() {
    this(DEFAULT_SELECTION_COLOR);
  }

  /**
   * Creates a text painter style with the given selection color.
   *
   * @param aSelectionColor The selection color to use.
   */
  public TLcdMIFTextGXYFontStyle(Color aSelectionColor) {
    super();
    // Could be null, in which case selected objects use the text color.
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
   * Returns the selection color of this text painter style.
   *
   * @return The selection color of this text painter style.
   */
  public Color getSelectionColor() {
    return fSelectionColor;
  }

  /**
   * Sets the font style for this text painter style.
   *
   * @param aFont The new font style.
   */
  public void setFont(Font aFont) {
    // The provider sets this for each text shape before it hands out the text painter.
    fFont = aFont;
  }

  /**
   * Returns the font style for this text painter style.
   *
   * @return The font style for this text painter style.
   */
  public Font getFont() {
    return fFont;
  }

  /**
   * Sets the text color for this painter style.
   *
   * @param aColor The new text color.
   */
  public void setColor(Color aColor) {
    fColor = aColor;
  }

  /**
   * Returns the color for this text painter style.
   *
   * @return The text color for this text painter style.
   */
  public Color getColor() {
    return fColor;
  }

  @Override
  public void setupGraphics(Graphics aGraphics,
                            Object aShape,
                            int aMode,
                            ILcdGXYContext aGXYContext) {
    // Bit 0x20 of aMode picks the selection color when it is non-null; otherwise the text color is
    // used. The font is set in both cases.
    aGraphics.setColor((aMode & 0x20) != 0 && fSelectionColor != null ? fSelectionColor : fColor);
    aGraphics.setFont(fFont);
  }

  /**
   * Returns a perfect clone instance as an <code>Object</code> of this painter style.
   *
   * @return a perfect clone instance as an <code>Object</code> of this painter style.
   */
  @Override
  public Object clone() {
    try {
      // The Color and Font instances are shared with the clone, not copied.
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new InternalError("Clone not supported for class " + getClass().getName());
    }
  }
}
