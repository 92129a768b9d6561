/*
 * A fixed-size icon for both the ILcdIcon and Swing Icon interfaces that reports the width and
 * height it was given and draws nothing when painted.
 */
package com.luciad.internal.samples.common.gui;

import com.luciad.gui.ILcdIcon;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * A transparent icon.
 */
public class EmptyIcon implements ILcdIcon,
                                  Icon {

  private static final Logger logger = LoggerFactory.getLogger( EmptyIcon.class.getName() );

  private int height;
  private int width;

  public EmptyIcon( int aWidth,
                    int aHeight ) {
    height = aHeight;
    width = aWidth;
  }

  public int getIconHeight() {
    return height;
  }

  public int getIconWidth() {
    return width;
  }

  public void paintIcon( Component aComponent,
                         Graphics aGraphics,
                         int aX,
                         int aY ) {
    // A transparent icon ...
  }

  public String toString() {
    // A 16 by 16 icon prints as EmptyIcon{Width=16, Height=16}.
    return "EmptyIcon{Width=" + width + ", Height=" + height + "}";
  }

  /**
   * Tries Object.clone first; if that throws CloneNotSupportedException, it logs the error and
   * returns a new EmptyIcon with the same width and height, so a copy is returned either way.
   */
  public Object clone() {
    Object clone;
    try {
      clone = super.clone();
    }
    catch ( CloneNotSupportedException ex ) {
      logger.error( ex.getMessage(), ex );
      clone = new EmptyIcon( width, height );
    }
    return clone;
  }

}
