/*
 * Keeps the shapes of a piece of text in a featured shape list, together with its font and its
 * foreground and background colors. These are set at construction and can be replaced through the
 * setters. It always reports MIF type 5.
 */
package com.luciad.format.mif;

import com.luciad.shape.TLcdFeaturedShapeList;

import java.awt.Color;
import java.awt.Font;

/**
 * <p>This class represents a text.</p>
 */
public class TLcdMIFText extends TLcdFeaturedShapeList implements ILcdMIFShape {

  private Font font;
  private Color foreColor;
  private Color backColor;


  /**
   * Constructs a <code>TLcdMIFText</code>.
   */
  public TLcdMIFText( Font aFont,
                      Color aForeColor,
                      Color aBackColor ) {
    // The arguments are stored directly and none is checked, so null values are kept as given.
    font = aFont;
    foreColor = aForeColor;
    backColor = aBackColor;
  }

  /**
   * Sets the font of this piece of text.
   *
   * @param aFont the font to use.
   */
  public void setFont( Font aFont ) {
    font = aFont;
  }

  /**
   * Returns the font of this piece of text.
   *
   * @return the font of this piece of text.
   */
  public Font getFont() {
    return font;
  }

  /**
   * Sets the foreground color of this piece of text.
   *
   * @param aForeColor the forground color.
   */
  public void setForeColor( Color aForeColor ) {
    foreColor = aForeColor;
  }

  /**
   * Returns the foreground color of this piece of text.
   *
   * @return the forground color.
   */
  public Color getForeColor() {
    return foreColor;
  }

  /**
   * Sets the background color of this piece of text.
   *
   * @param aBackColor the background color.
   */
  public void setBackColor( Color aBackColor ) {
    backColor = aBackColor;
  }

  /**
   * Returns the background color of this piece of text.
   *
   * @return the background color.
   */
  public Color getBackColor() {
    return backColor;
  }

  /**
   * A fixed code, unlike TLcdMIFRegion, whose code is chosen at construction.
   */
  public short getMIFType() {
    return 5;
  }

}
