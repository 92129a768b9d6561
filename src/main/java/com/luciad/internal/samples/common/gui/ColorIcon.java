/*
 * Paints an immutable filled color rectangle with a black outline, used as the swatch in legend
 * rows.
 */
package com.luciad.internal.samples.common.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

final class ColorIcon implements Icon {
  private final int height;
  private final int width;
  private final Color color;

  ColorIcon( int width,
             int height,
             Color color ) {
    this.width = width;
    this.height = height;
    this.color = color;
  }

  public void paintIcon( Component component,
                         Graphics g,
                         int x,
                         int y ) {
    g.setColor( color );
    // The rectangle is inset 3 pixels and shrunk by 8; for the 40 by 20 legend icon it fills 32 by
    // 12 pixels starting at (3, 3).
    g.fillRect( 3, 3, width - 8, height - 8 );
    g.setColor( Color.black );
    g.drawRect( 3, 3, width - 8, height - 8 );
  }

  public int getIconWidth() {
    // Negative sizes are reported as 0.
    if ( width > 0 ) {
      return width;
    }
    return 0;
  }

  public int getIconHeight() {
    if ( height > 0 ) {
      return height;
    }
    return 0;
  }

  public Object clone() {
    // Copies the color channel by channel, alpha included, into a new Color for the copy.
    return new ColorIcon( width, height,
                          new Color( color.getRed(), color.getGreen(),
                                     color.getBlue(), color.getAlpha() ) );
  }
}
