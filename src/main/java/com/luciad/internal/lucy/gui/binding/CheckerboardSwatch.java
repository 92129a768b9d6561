/*
 * Draws a fixed 28 by 20 colour swatch that paints its background colour over a white and
 * light-grey checkerboard, so translucent colours show the checks through them. The texture tile
 * is built once at construction. The swatch is drawn at its maximum size, centred when the
 * component is larger.
 */
package com.luciad.internal.lucy.gui.binding;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;

import javax.swing.JLabel;

@SuppressWarnings("serial")
class CheckerboardSwatch extends JLabel {

  private Paint background;

  CheckerboardSwatch() {
    createTexture();
    setMinimumSize( getPreferredSize() );
    setMaximumSize( getPreferredSize() );
    setSize( getPreferredSize() );
  }

  public Dimension getPreferredSize() {
    return new Dimension( 28, 20 );
  }

  private void createTexture() {
    //create checkerboard
    int d = 16;
    // The 16-pixel tile is split into four 8-pixel squares that alternate colours, and
    // TexturePaint repeats this tile across the fill.
    int e = d / 2;
    BufferedImage bimg = new BufferedImage( d, d, BufferedImage.TYPE_BYTE_GRAY );
    Graphics g = bimg.getGraphics();
    g.setColor( Color.white );
    g.fillRect( 0, 0, e, e );
    g.fillRect( e, e, e, e );
    g.setColor( Color.lightGray );
    g.fillRect( e, 0, e, e );
    g.fillRect( 0, e, e, e );
    g.dispose();
    background = new TexturePaint( bimg, new Rectangle( 0, 0, d, d ) );
  }

  protected void paintComponent( Graphics g ) {
    Color color = this.getBackground();
    if ( color != null ) {
      Dimension maxsize = getMaximumSize();
      // For a component 40 pixels wide, x = 1 + (40 - 28) / 2 = 7 and w = 28 - 3 = 25.
      int x = 1 + (int) Math.max( (getWidth() - maxsize.width) / 2.0, 0 );
      int y = 1 + (int) Math.max( (getHeight() - maxsize.height) / 2.0, 0 );
      int w = maxsize.width - 3;
      int h = maxsize.height - 3;

      ((Graphics2D) g).setPaint( background );
      g.fillRect( x, y, w, h );
      g.setColor( color );
      g.fillRect( x, y, w, h );
      g.setColor( this.isEnabled() ? Color.black : SystemColor.gray );

      g.drawRect( x, y, w, h );
    }
  }
}
