package com.luciad.view.opengl.painter;

import java.awt.Font;

/**
 * Stand-in for the old OpenGL 3D view module's font (not rebuilt: a renderer): the AWT font that labels
 * are drawn with.
 */
public class TLcdGLFont {

  private final Font fFont;

  public TLcdGLFont(Font aFont) {
    fFont = aFont;
  }

  public Font getFont() {
    return fFont;
  }
}
