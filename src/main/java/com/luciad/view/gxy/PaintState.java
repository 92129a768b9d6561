/*
 * Saves the color, font and Java 2D state of a Graphics and later restores them, also resetting
 * paint mode.
 */
package com.luciad.view.gxy;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

class PaintState {

  private final GraphicsState graphicsState = new GraphicsState();
  private Color color;
  private Font font;

  public PaintState() {
  }

  public void save(Graphics aGraphics) {
    color = aGraphics.getColor();
    font = aGraphics.getFont();
    graphicsState.saveState(aGraphics);
  }

  public void restore(Graphics aGraphics) {
    // save does not record XOR mode, so paint mode is always set here to undo any setXORMode.
    aGraphics.setPaintMode();
    if (color != null) {
      aGraphics.setColor(color);
    }
    if (font != null) {
      aGraphics.setFont(font);
    }
    graphicsState.restoreState(aGraphics);
  }

}
