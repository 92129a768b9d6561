/*
 * Extends a painter color style with a font, so text is drawn in the given colors and font;
 * setupGraphics first applies the parent's color setup, then sets the stored font on the graphics.
 */
package com.luciad.format.vpf.gxy;

import com.luciad.format.vpf.TLcdVPFFeatureClass;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.TLcdGXYPainterColorStyle;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

class TextPainterStyle extends TLcdGXYPainterColorStyle {

  private Font font;

  TextPainterStyle( Color aDefaultColor, Color aSelectionColor, Font aFont, TLcdVPFFeatureClass aVPFFeatureClass ) {
    super( aDefaultColor, aSelectionColor );

    // A null font is rejected at construction with an error naming the feature class, or "Unknown"
    // when no feature class is given.
    if ( aFont == null ) {
      throw new NullPointerException( "TLcdVPFLayerFactory: Found null for font of [" +
                                      ( aVPFFeatureClass != null ? aVPFFeatureClass.getName() : "Unknown" )
                                      + "] feature class" );
    }

    font = aFont;
  }

  public void setFont( Font aFont ) {
    font = aFont;
  }

  public Font getFont() {
    return font;
  }

  @Override
  public void setupGraphics( Graphics aGraphics, Object aObject, int aMode, ILcdGXYContext aGXYContext ) {
    super.setupGraphics( aGraphics, aObject, aMode, aGXYContext );
    aGraphics.setFont( getFont() );
  }
}
