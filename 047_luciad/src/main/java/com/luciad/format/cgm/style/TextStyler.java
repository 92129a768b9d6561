package com.luciad.format.cgm.style;

import com.luciad.format.cgm.TextStyle;
import com.luciad.util.Buffer3;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.graphics.Style;

import java.awt.Graphics;

/**
 * Update the graphics object with the information from the TextStyle.
 */
class TextStyler implements Buffer3, Style {

  private TextStyle textStyle;

  public TextStyle getTextStyle() {
    return textStyle;
  }

  public void setTextStyle(
      TextStyle aFontStyle ) {
    textStyle = aFontStyle;
  }

  /**
   * There is no selection handling: selected text is drawn in the style's own color and font. A
   * text style must be set before painting.
   */
  @Override
  public void setupGraphics( Graphics aGraphics, Object aObject, int aStatus, ILcdGXYContext aContext ) {
    aGraphics.setColor( textStyle.getTextColor() );
    aGraphics.setFont( textStyle.getFont() );
  }

  @Override
  public Object clone() {
    try {
      TextStyler result = (TextStyler) super.clone();
      // The TextStyle is cloned, and the clone shares its immutable Color and Font.
      result.textStyle = (TextStyle) textStyle.clone();
      return result;
    }
    catch ( CloneNotSupportedException e ) {
      throw new InternalError( "Clone not supported for class " + getClass().getName() );
    }
  }
}
