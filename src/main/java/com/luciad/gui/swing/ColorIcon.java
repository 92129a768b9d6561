/*
 * Fixed 13 by 13 pixel icon filled entirely with a settable color; a new color shows on the next
 * paint, since paintIcon reads the field each time.
 */
package com.luciad.gui.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

class ColorIcon implements Icon {
  private Color color;

  public Color getColor() {
    return color;
  }

  public void setColor( Color c ) {
    this.color = c;
  }

  public int getIconHeight() {
    return 13;
  }

  public int getIconWidth() {
    return 13;
  }

  public void paintIcon( Component c, Graphics g, int x, int y ) {
    g.setColor( color );
    g.fillRect( x, y, getIconWidth(), getIconHeight() );
  }
}
