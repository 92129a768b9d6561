/*
 * Draws the icon being edited by an IconCustomizer, centred on a canvas that reports one fixed
 * dimension as its minimum, maximum and preferred size. The customizer's setObject passes each new
 * icon to setIcon, which stores it and asks for a repaint, and paint then places it in the middle.
 */
package com.luciad.gui;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;

/**
 * The IconPreviewCanvas is an AWT component that shows the ILcdIcon,
 * being customized.
 */
class IconPreviewCanvas extends Canvas {
  final IconCustomizer owner;

  IconPreviewCanvas( IconCustomizer owner ) {
    this.owner = owner;
  }

  int size = 10;
  int minSize = 10;
  Dimension dimension = new Dimension( size + 10, size + 10 );

  public Dimension getMinimumSize() {
    return dimension;
  }

  public Dimension getMaximumSize() {
    return dimension;
  }

  public Dimension getPreferredSize() {
    return dimension;
  }

  ILcdIcon icon;

  public void setIcon( ILcdIcon i ) {
    if ( IconCustomizer.sLogger.isTraceEnabled() )
      IconCustomizer.sLogger.debug( "setIcon[" + i + "] ..." );

    icon = i;
    // Takes the larger icon side, but never less than minSize: a 16x24 icon gives 24. Size only
    // grows, never shrinks.
    int sz = Math.max( minSize, Math.max( icon.getIconWidth(), icon.getIconHeight() ) );
    if ( size < sz ) size = sz;
    repaint();

    if ( IconCustomizer.sLogger.isTraceEnabled() )
      IconCustomizer.sLogger.debug( "setIcon[" + i + "] DONE" );
  }

  public void paint( Graphics g ) {
    if ( IconCustomizer.sLogger.isTraceEnabled() )
      IconCustomizer.sLogger.debug( "paint[" + icon + "] ..." );

    int w = getSize().width;
    int h = getSize().height;

    if ( icon != null ) {
      // Centres the icon by subtracting half its size from half the canvas size: a 20x20 canvas
      // and a 16x16 icon give x = y = 2.
      int x = w / 2 - icon.getIconWidth() / 2;
      int y = h / 2 - icon.getIconHeight() / 2;
      icon.paintIcon( this, g, x, y );
    }

    if ( IconCustomizer.sLogger.isTraceEnabled() )
      IconCustomizer.sLogger.debug( "paint[" + icon + "] DONE" );
  }

}
