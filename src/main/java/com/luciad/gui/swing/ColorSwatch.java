package com.luciad.gui.swing;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * A colorfield which can handle transparent colors to painted in a border color
 */
class ColorSwatch extends JComponent {

  /**
   * Constructs a ColorSwatch with the specified background color
   */
  public ColorSwatch( ColorChooserDialog owner, Color bgColor ) {
    this.owner = owner;
    // A null colour leaves the inherited background in place.
    if ( bgColor != null ) {
      setBackground( bgColor );
    }
  }

  private Color swatchColor;
  /**
   * The preferred, minimum and maximum sizes all return this same Dimension object, so the swatch
   * keeps a fixed 30 by 30 size.
   */
  private Dimension swatchSize = new Dimension( 30, 30 );
  private int inset = 10;
  private final ColorChooserDialog owner;

  public void setSwatchColor( Color sc ) {
    swatchColor = sc;
  }

  public Color getSwatchColor() {
    return swatchColor;
  }

  public void paint( Graphics g ) {
    g.setColor( getBackground() );
    // The background paints a frame around the colour. A 10-pixel inset on a 30-pixel swatch
    // leaves a 10 by 10 colour square.
    g.fillRect( 0, 0, swatchSize.width, swatchSize.height );
    g.setColor( swatchColor );
    g.fillRect( inset, inset, swatchSize.width - 2 * inset, swatchSize.height - 2 * inset );
  }

  // JComponent's preferred/min/maxsize
  // based on swatchSize
  public Dimension getPreferredSize() {
    return swatchSize;
  }

  public Dimension getMaximumSize() {
    return swatchSize;
  }

  public Dimension getMinimumSize() {
    return swatchSize;
  }
}
