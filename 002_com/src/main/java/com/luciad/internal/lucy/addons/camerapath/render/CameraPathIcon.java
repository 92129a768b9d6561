/*
 * Icon of a fixed size that draws one diagonal from lower left to upper right, twice, through the
 * style it holds. The first pass uses the secondary flag for the under-stroke and the second uses
 * the primary flag on top. Both passes add FLAG_QUATERNARY and bit 1, so CameraPathStyle picks its
 * main-line colors and widths.
 */
package com.luciad.internal.lucy.addons.camerapath.render;

import com.luciad.gui.ILcdIcon;
import com.luciad.view.gxy.ILcdGXYPainterStyle;

import java.awt.Component;
import java.awt.Graphics;

class CameraPathIcon implements ILcdIcon {
  private int fWidth, fHeight;
  private ILcdGXYPainterStyle iconStyle;

  public CameraPathIcon( int aWidth, int aHeight, ILcdGXYPainterStyle aIconStyle ) {
    fWidth = aWidth;
    fHeight = aHeight;
    iconStyle = aIconStyle;
  }

  /**
   * The copy shares the style instance; clone relies on this constructor.
   */
  public CameraPathIcon( CameraPathIcon aIcon ) {
    this( aIcon.fWidth, aIcon.fHeight, aIcon.iconStyle );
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
  public void paintIcon( Component aC, Graphics aG, int aX, int aY ) {
    iconStyle.setupGraphics( aG, null, CameraPathStyle.FLAG_QUATERNARY | CameraPathStyle.FLAG_SECONDARY | 1, null );
    // The line is inset 1 px from each side and 3 px from the top and bottom edges.
    aG.drawLine( aX + 1, aY + fHeight - 3, aX + fWidth - 1, aY + 3 );

    iconStyle.setupGraphics( aG, null, CameraPathStyle.FLAG_QUATERNARY | CameraPathStyle.FLAG_PRIMARY | 1, null );
    aG.drawLine( aX + 1, aY + fHeight - 3, aX + fWidth - 1, aY + 3 );
  }

  @Override
  public Object clone() {
    return new CameraPathIcon( this );
  }
}
