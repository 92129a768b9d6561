package com.luciad.internal.lucy.addons.g4j.util;

import com.luciad.view.opengl.style.TLcdGLColorStyle;

/**
 * An TLcdGLColorStyle that monitors changes in a color model value
 * and changes the style's color accordingly.
 */
public class ColorModelStyle extends TLcdGLColorStyle{

  /**
   * The initial color is read once here. Later setColor calls reach the style through the
   * listener, which addColor or removeColor on this key discards.
   */
  public ColorModelStyle( ColorModel2 aColorModel, String aColorName ) {
    super( aColorModel.getColor( aColorName ) );
    aColorModel.addListener( aColorName, new StyleListener() );
  }

  private class StyleListener implements ColorModelListener {
    @Override
    public void colorChanged(ColorEvent aColorEvent) {
      setColor( aColorEvent.getColor() );
    }
  }

}
