package com.luciad.format.cgm;

import java.awt.Color;
import java.awt.Font;

/**
 * This class defines style parameters that influence the rendering of text.
 */
public class TLcdCGMTextStyle implements Cloneable {

  /**
   * Both fields stay null when the no-argument constructor is used.
   */
  private Color textColor;
  private Font font;

  /**
   * Constructs an empty TLcdCGMTextStyle initialized with default values.
   */
  public TLcdCGMTextStyle() {
  }

  /**
   * Constructs a TLcdCGMTextStyle  filled with the given settings.
   */
  public TLcdCGMTextStyle( Font font, Color textColor ) {
    this.textColor = textColor;
    this.font = font;
  }

  /**
   * Shares the same Color and Font instances as copy; copy must not be null.
   */
  public TLcdCGMTextStyle( TLcdCGMTextStyle copy ) {
    this.textColor = copy.getTextColor();
    this.font = copy.getFont();
  }

  /**
   * Returns the color to paint the text.
   */
  public Color getTextColor() {
    return textColor;
  }

  /**
   * Sets the color to paint the text.
   */
  public void setTextColor( Color textColor ) {
    this.textColor = textColor;
  }

  /**
   * Returns the font to paint the text.
   */
  public Font getFont() {
    return font;
  }

  /**
   * Sets the font to paint the text.
   */
  public void setFont( Font font ) {
    this.font = font;
  }

  /**
   * A shallow clone, like the copy constructor; since this class implements Cloneable, the catch
   * branch cannot be reached.
   */
  public Object clone() {
    try {
      return super.clone();
    }
    catch ( CloneNotSupportedException e ) {
      throw new InternalError( "Clone not supported for class " + getClass().getName() );
    }
  }
}
