package com.luciad.gui;

import java.awt.Color;
import java.awt.Graphics;

/**
 * An ILcdGraphicsSetup implementation which applies a color of choice to a Graphics instance.
 *
 */
public class TLcdGraphicsColorSetup implements ILcdGraphicsSetup {

  /**
   * The color to be applied.
   */
  private Color color;

  /**
   * Creates a new graphics setup which applies the given color.
   * @param aColor the color wished to apply
   */
  public TLcdGraphicsColorSetup( Color aColor ) {
    // The color may be null; it is passed unchanged to Graphics.setColor on every setup.
    color = aColor;
  }

  /**
   * Sets the given graphics to the color of this class.
   * @param g the g to setup
   */
  public void setupGraphics( Graphics g ) {
    // This replaces whatever color the Graphics held before, and restoring it afterwards is the
    // caller's job.
    g.setColor( color );
  }

}
