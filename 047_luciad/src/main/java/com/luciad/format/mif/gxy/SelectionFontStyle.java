package com.luciad.format.mif.gxy;

import com.luciad.util.Buffer3;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.graphics.Style;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

/**
 * A custom <code>Style</code> that sets a font and a color, using a separate
 * selection color (red by default) when the object is selected.
 */
public class SelectionFontStyle implements Buffer3, Style {
  private Color color;
  private Font font;
  /**
   * When null, selected objects fall back to color instead.
   */
  private Color selectionColor;
  private static final Color DEFAULT_SELECTION_COLOR = Color.red;

  /**
   * The default selection color is red, unlike the yellow of SelectionColorStyle. Font and color
   * stay null until they are set.
   */
  public SelectionFontStyle() {
    this(DEFAULT_SELECTION_COLOR);
  }

  /**
   * Create a <code>SelectionFontStyle</code> with the given selection color.
   * @param aSelectionColor the color to use when the label is selected.
   */
  public SelectionFontStyle(Color aSelectionColor) {
    selectionColor = aSelectionColor;
  }

  /**
   * Set the selection color to use.
   * @param aSelectionColor the selection color to use.
   */
  public void setSelectionColor(Color aSelectionColor){
    selectionColor = aSelectionColor;
  }

  /**
   * Get the selection color.
   * @return the color to use when the label is selected.
   */
  public Color getSelectionColor() {
    return selectionColor;
  }

  /**
   * Set the font to use.
   * @param aFont the font.
   */
  public void setFont(Font aFont) {
    font = aFont;
  }

  /**
   * Get the font which is used.
   * @return the font
   */
  public Font getFont(){
    return font;
  }

  /**
   * Set the color to use when the label is not selected.
   * @param aColor the color to use.
   */
  public void setColor(Color aColor) {
    color = aColor;
  }

  /**
   * Get the color which is used when the label is not selected.
   * @return the color to use.
   */
  public Color getColor() {
    return color;
  }

  /**
   * Picks the color exactly as SelectionColorStyle does, then sets the font, which is the same
   * whether or not the object is selected.
   */
  @Override
  public void setupGraphics(Graphics graphics,
                            Object object, int properties, ILcdGXYContext context) {

    // The selection color is only used when the selected flag (0x20) is set
    // and a selection color is available.
    graphics.setColor( (properties & 0x20) != 0 &&
        selectionColor != null ?
        selectionColor :
        color);

    graphics.setFont(font);
  }

  @Override
  public Object clone() {
    try {
      // Shallow copy: the clone shares the same Color and Font instances as this style.
      return super.clone();
    } catch (CloneNotSupportedException e) {
      // should -never- happen
      throw new InternalError("Clone not supported for class "
          + getClass().getName());
    }
  }

}
