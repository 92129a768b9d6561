/*
 * Draws a tile set as a red one-pixel outline of its bounds instead of its tiles, by handing those
 * bounds to a TLcdGXYBoundsPainter set up once in the constructor. setObject has to come before
 * paint, since paint only forwards to the bounds painter and draws whatever bounds it was last
 * given.
 */
package com.luciad.internal.lucy.addons.earth.layer;

import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.view.gxy.ALcdEarthGXYPainter;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.TLcdG2DLineStyle;
import com.luciad.view.gxy.painter.TLcdGXYBoundsPainter;

import java.awt.Color;
import java.awt.Graphics;

public class EarthTileSetBoundsPainter extends ALcdEarthGXYPainter {

  private TLcdGXYBoundsPainter fBoundsPainter = new TLcdGXYBoundsPainter();

  public EarthTileSetBoundsPainter() {
    super( 0 );
    this.fBoundsPainter.setMode( TLcdGXYBoundsPainter.OUTLINED );
    TLcdG2DLineStyle lLineStyle = new TLcdG2DLineStyle();
    lLineStyle.setColor( Color.RED );
    lLineStyle.setLineWidth( 1.0 );
    this.fBoundsPainter.setLineStyle( lLineStyle );
  }

  public void setCacheSize( int aCacheSize ) {
  }

  protected ILcdEarthTileSetCoverage chooseTileSetCoverage( ILcdEarthTileSet aTileSet ) {
    return null;
  }

  @Override
  public void setObject( Object aObject ) {
    // Runs first so that getTileSet() is read after the new object has been handed to the
    // superclass.
    super.setObject( aObject );
    this.fBoundsPainter.setObject( getTileSet().getBounds() );
  }

  @Override
  public void paint( Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext ) {
    this.fBoundsPainter.paint( aGraphics, aMode, aGXYContext );
  }

  @Override
  public Object clone() {
    EarthTileSetBoundsPainter clone = (EarthTileSetBoundsPainter) super.clone();
    // Gives the clone its own bounds painter, so setObject on the clone does not change the bounds
    // this painter draws.
    clone.fBoundsPainter = (TLcdGXYBoundsPainter) this.fBoundsPainter.clone();
    return clone;
  }
}
