/*
 * Paints a fixed 32-pixel crosshair: a circle plus four short ticks pointing inward from the left,
 * right, top and bottom edges toward the center. Everything is drawn twice with the same geometry,
 * first as a wide translucent white stroke that acts as a glow, then as a thinner translucent
 * black stroke on top, so the mark stays visible on light and dark maps. Width and height both
 * report the same constant size.
 */
package com.luciad.internal.view;

import com.luciad.gui.ILcdIcon;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

public class CrosshairIcon implements ILcdIcon {

  private static final int SIZE = 32;

  @Override
  public void paintIcon( Component aMapoverlay, Graphics g2, int aX, int aY ) {
    Graphics2D g = (Graphics2D) g2;

    // Center of the 32-pixel box, used as the fixed coordinate of all four ticks.
    final int center = 16;
    final int padding = 3;
    // With padding 3 this gives segmentSize 2, so the left glow tick runs from x=4 to x=5 relative
    // to aX.
    final int segmentSize = 5 - padding;

    // white glow
    {
      g.setColor( new Color( 255, 255, 255, 64 ) );
      g.setStroke( new BasicStroke( 3.5f ) );

      // The circle's bounding box starts at 1 and is 29 wide, so it spans pixels 1 to 30 of the
      // icon.
      g.drawOval( aX + 1, aY + 1, SIZE - 3, SIZE - 3 );

      // cross
      g.drawLine( aX + padding + 1, aY + center, aX + padding + segmentSize, aY + center );
      // Mirror of the left tick: 32 - 2 - 3 = 27 down to 27 - 2 + 1 = 26, so the right tick is as
      // long as the left one.
      g.drawLine( aX + SIZE - 2 - padding, aY + center, aX + SIZE - 2 - padding - segmentSize + 1, aY + center );

      g.drawLine( aX + center, aY + padding + 1, aX + center, aY + padding + segmentSize );
      g.drawLine( aX + center, aY + SIZE - 2 - padding, aX + center, aY + SIZE - 2 - padding - segmentSize + 1 );
    }

    // black outlines..
    {
      final int paddingOffset = 2;
      // Outline ticks use padding 2 and segmentSize 3, so the left one runs from x=2 to x=5 and
      // the right one from x=29 to x=26, reaching further out than the glow ticks.
      final int segmentSize2 = 5 - paddingOffset;

      g.setColor( new Color( 0, 0, 0, 128 ) );
      g.setStroke( new BasicStroke( 1.5f ) );

      g.drawOval( aX + 1, aY + 1, SIZE - 3, SIZE - 3 );

      // cross
      g.drawLine( aX + paddingOffset, aY + center, aX + paddingOffset + segmentSize2, aY + center );
      g.drawLine( aX + SIZE - 1 - paddingOffset, aY + center, aX + SIZE - 1 - paddingOffset - segmentSize2, aY + center );

      g.drawLine( aX + center, aY + paddingOffset, aX + center, aY + paddingOffset + segmentSize2 );
      g.drawLine( aX + center, aY + SIZE - 1 - paddingOffset, aX + center, aY + SIZE - 1 - paddingOffset - segmentSize2 );
    }
  }

  @Override
  public int getIconWidth() {
    return SIZE;
  }

  @Override
  public int getIconHeight() {
    return SIZE;
  }

  /**
   * Creates and returns a clone of this Icon2.
   *
   * @return a copy of this object.
   */
  @Override
  public Object clone() {
    try {
      return super.clone();
    }
    catch ( CloneNotSupportedException e ) {
      throw new RuntimeException( e );
    }
  }
}
