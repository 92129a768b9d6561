/*
 * Draws only the outline of a bounds as a one-pixel red line. The layer factory uses it for tile
 * sets for which no coverage painter could be made. setObject hands the getBounds() result of hq()
 * to an inner 2D painter, and paint simply delegates to that painter, so setObject must run before
 * paint.
 */
package com.luciad.internal.lucy.addons.earth.layer;

import com.luciad.view.gxy.TLcdG2DLineStyle;

import java.awt.Color;
import java.awt.Graphics;

public class BoundsPainter extends com.luciad.earth.c.a.a {

  private com.luciad.view.gxy.c.s gxyPainter = new com.luciad.view.gxy.c.s();

  public BoundsPainter() {
    super(0);
    gxyPainter.setMode(0);
    TLcdG2DLineStyle lineStyle = new TLcdG2DLineStyle();
    lineStyle.setColor(Color.RED);
    lineStyle.setLineWidth(1.0);
    gxyPainter.setLineStyle(lineStyle);
  }

  public void bx(int index) {
  }

  protected com.luciad.earth.tileset.ILcdEarthTileSetCoverage j(com.luciad.earth.tileset.ILcdEarthTileSet tileSet) {
    return null;
  }

  @Override
  public void setObject(Object object) {
    super.setObject(object);
    gxyPainter.setObject(hq().getBounds());
  }

  @Override
  public void paint(Graphics g, int planeNr, com.luciad.view.gxy.ILcdGXYContext context) {
    gxyPainter.paint(g, planeNr, context);
  }

  @Override
  public Object clone() {
    BoundsPainter result = (BoundsPainter) super.clone();
    // Give the clone its own inner painter, since super.clone leaves both copies sharing the same
    // one.
    result.gxyPainter = (com.luciad.view.gxy.c.s) gxyPainter.clone();
    return result;
  }
}
