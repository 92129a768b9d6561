package com.luciad.format.cgm;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.format.cgm.icon.CgmIcon;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.io.IOException;

/**
 * An icon for a CGM file.
 */
public class TLcdCGMIcon implements ILcdIcon {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdCGMIcon.class.getName() );

  /**
   * Stays null if loading failed; painting then draws nothing and both size methods report 0.
   */
  private CgmIcon icon;
  private String fSourceName;

  /**
   * Creates an icon for the given CGM file.
   */
  public TLcdCGMIcon( String cgmFile ) {
    // Set before loading, so the source name is available even when loading fails.
    fSourceName = cgmFile;
    try {
      icon = new CgmIcon( cgmFile );
    }
    catch ( IOException e ) {
      // The failure is only logged, so construction still completes and callers get an empty icon
      // instead of an exception.
      sLogger.error( "Failed to load " + cgmFile + " : " + e.getMessage(), this );
    }
  }

  public void paintIcon( Component c, Graphics g, int x, int y ) {
    if ( icon != null ) {
      icon.paintIcon( c, g, x, y );
    }
  }

  /**
   * Returns the width of the icon.
   */
  public int getIconWidth() {
    if ( icon != null ) {
      return icon.getIconWidth();
    }
    else {
      return 0;
    }
  }

  /**
   * Returns the height of the icon.
   */
  public int getIconHeight() {
    if ( icon != null ) {
      return icon.getIconHeight();
    }
    else {
      return 0;
    }
  }

  /**
   * Gets the source name of the CGM icon.
   *
   * @return The source name of the CGM icon.
   */
  public String getSourceName() {
    return fSourceName;
  }

  /**
   * Gets the default linecolor of this icon.
   */
  public Color getDefaultLineColor() {
    return icon != null ? icon.getDefaultLineColor() : null;
  }

  /**
   * Gets the default fillcolor of this icon.
   */
  public Color getDefaultFillColor() {
    return icon != null ? icon.getDefaultFillColor() : null;
  }

  /**
   * Fields are copied by reference, so the clone shares the loaded CgmIcon and the source name.
   */
  public Object clone() {
    try {
      return super.clone();
    }
    catch ( CloneNotSupportedException e ) {
      throw new InternalError( "Clone not supported by " + getClass().getName() );
    }
  }

}
