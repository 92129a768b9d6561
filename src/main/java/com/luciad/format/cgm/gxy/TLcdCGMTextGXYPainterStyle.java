package com.luciad.format.cgm.gxy;

import com.luciad.format.cgm.TLcdCGMTextStyle;
import com.luciad.util.ILcdCloneable;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPainterStyle;

import java.awt.Graphics;

/**
 * ILcdGXYPainterStyle implementation, using an TLcdCGMTextStyle to draw graphics
 */
class TLcdCGMTextGXYPainterStyle implements ILcdCloneable, ILcdGXYPainterStyle {

  /**
   * Must be set before setupGraphics or clone is called. The provider sets it for each text
   * object.
   */
  private TLcdCGMTextStyle textStyle;

  public TLcdCGMTextGXYPainterStyle() {
  }

  public TLcdCGMTextStyle getTextStyle() {
    return textStyle;
  }

  public void setTextStyle( TLcdCGMTextStyle aTextStyle ) {
    textStyle = aTextStyle;
  }

  /**
   * Just sets the color and font. To be used for drawing texts as strings.
   * @param aGraphics a Graphics to setup.
   * @param aObject unused
   * @param aMode unused
   * @param aGXYContext unused
   */
  @Override
  public void setupGraphics( Graphics aGraphics, Object aObject, int aMode, ILcdGXYContext aGXYContext ) {
    // The mode is ignored, so selected text keeps its own text color.
    aGraphics.setColor( textStyle.getTextColor() );
    aGraphics.setFont( textStyle.getFont() );
  }

  @Override
  public Object clone() {
    try {
      TLcdCGMTextGXYPainterStyle clone = (TLcdCGMTextGXYPainterStyle) super.clone();
      // The clone gets its own copy of the text style, so changes to the original's style object
      // do not reach it.
      clone.textStyle = (TLcdCGMTextStyle) textStyle.clone();
      return clone;
    } catch ( CloneNotSupportedException e ) {
      throw new InternalError( "Clone not supported for class " + getClass().getName() );
    }
  }
}
