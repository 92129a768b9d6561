/*
 * Draws MIF text through a texture font that starts as bold 40-point Dialog, black on white, with
 * halo off and no background; setFont and setColor then restyle it for each text shape.
 */
package com.luciad.internal.lucy.addons.decoders;

import com.luciad.internal.lucy.opengl.TextPainterBase;
import com.luciad.view.opengl.painter.TLcdGLTextureFont;

import java.awt.Color;
import java.awt.Font;

public class MifTextPainter extends TextPainterBase {

  public MifTextPainter() {
    TLcdGLTextureFont textureFont = new TLcdGLTextureFont(new Font("Dialog", Font.BOLD, 40), Color.BLACK, Color.WHITE);
      textureFont.setHaloEnabled(false);
      setTextureFont(textureFont);
    setBackgroundColor(null);

  }

  public void setFont(Font font) {
    getTextureFont().setFont(font);
  }

  public void setColor(Color foreColor) {
    getTextureFont().setTextColor(foreColor);
  }

}
