/*
 * Draws a small camera-path symbol of three line segments, painted twice with the given style so
 * that a narrower stroke lies on top of a wider one.
 */
package com.luciad.internal.lucy.addons.camerapath.realtime.style;

import com.luciad.gui.ILcdIcon;
import com.luciad.view.gxy.PainterStyle;

import java.awt.Component;
import java.awt.Graphics;

/**
 * Icon made of three line segments, painted first with the second state style
 * and then with the first state style on top.
 */
class CameraIcon implements ILcdIcon {
  private int fWidth;
  private int fHeight;
  /**
   * Shared by copies: the copy constructor and clone reuse the same style instance.
   */
  private PainterStyle lineStyle;

  public CameraIcon( int aWidth, int aHeight, PainterStyle aLineStyle ) {
    fWidth = aWidth;
    fHeight = aHeight;
    lineStyle = aLineStyle;
  }

  public CameraIcon( CameraIcon aIcon ) {
    this( aIcon.fWidth, aIcon.fHeight, aIcon.lineStyle );
  }

  @Override
  public int getIconWidth() {
    return fWidth;
  }

  @Override
  public int getIconHeight() {
    return fHeight;
  }

  @Override
  public void paintIcon( Component aComponent, Graphics graphics, int dx, int dy ) {
    // Moves the origin to the icon position so the segment coordinates stay icon-relative; this is
    // undone at the end.
    graphics.translate( dx, dy );
    // 8193 = second state flag | 1
    lineStyle.setupGraphics( graphics, null, 8193, null );
    // For a 16x16 icon, the three segments are (1,13)–(15,3), (8,3)–(14,3) and (13,9)–(15,3).
    graphics.drawLine( 1, fHeight - 3, fWidth - 1, 3 );
    graphics.drawLine( fWidth / 2, 3, fWidth - 2, 3 );
    graphics.drawLine( fWidth - 3, fHeight / 2 + 1, fWidth - 1, 3 );

    // 4097 = first state flag | 1
    lineStyle.setupGraphics( graphics, null, 4097, null );
    // With the CameraPathLineStyle from createIcon, this 2-pixel green pass lies over the 4-pixel
    // dark-gray pass, so the lines appear outlined.
    graphics.drawLine( 1, fHeight - 3, fWidth - 1, 3 );
    graphics.drawLine( fWidth / 2, 3, fWidth - 2, 3 );
    graphics.drawLine( fWidth - 3, fHeight / 2 + 1, fWidth - 1, 3 );
    // Restores the caller's origin so that later painting on the same Graphics is not shifted.
    graphics.translate( -dx, -dy );
  }

  @Override
  public Object clone() {
    return new CameraIcon( this );
  }
}
