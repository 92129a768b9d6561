/*
 * Holds the text color and font of a styled text shape; the no-argument constructor leaves both
 * null, and there is a copy constructor and a clone.
 */
package com.luciad.format.cgm;

import java.awt.Color;
import java.awt.Font;

/**
 * Text color and font of a text shape.
 */
public class TextStyle implements Cloneable {

  private Color fTextColor;

  private Font fFont;


  public TextStyle() {
  }

  public TextStyle( Font aFont, Color aTextColor ) {
    fTextColor = aTextColor;
    fFont = aFont;
  }

  public TextStyle( TextStyle aStyle ) {
    fTextColor = aStyle.getTextColor();
    fFont = aStyle.getFont();
  }

  public Color getTextColor() {
    return fTextColor;
  }

  public void setTextColor( Color aTextColor ) {
    fTextColor = aTextColor;
  }

  public Font getFont() {
    return fFont;
  }

  public void setFont( Font aFont ) {
    fFont = aFont;
  }

  @Override
  public Object clone() {
    try {
      // Object.clone copies the field references, so the clone shares the same Color and Font
      // objects.
      return super.clone();
    }
    catch ( CloneNotSupportedException e ) {
      throw new InternalError( "Clone not supported for class " + getClass().getName() );
    }
  }
}
