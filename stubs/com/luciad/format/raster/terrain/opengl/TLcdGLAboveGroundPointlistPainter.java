package com.luciad.format.raster.terrain.opengl;

import com.luciad.format.raster.terrain.opengl.paintable.TLcdGLTerrainPaintable;
import com.luciad.view.opengl.paintablefactory.TLcdGLPolylinePaintableFactory;
import com.luciad.view.opengl.painter.TLcdGLPaintablePainter;

/**
 * Stand-in for the old OpenGL 3D view module's above-ground point list painter (not rebuilt: a
 * renderer): a polyline painter that keeps the terrain it follows and its height above it.
 */
public class TLcdGLAboveGroundPointlistPainter extends TLcdGLPaintablePainter {

  /**
   * Both fields are only stored here; the library painter draws the points this far above the
   * terrain.
   */
  private TLcdGLTerrainPaintable fTerrainPaintable;
  private double fVerticalOffset;

  public TLcdGLAboveGroundPointlistPainter() {
    super(new TLcdGLPolylinePaintableFactory());
  }

  public TLcdGLTerrainPaintable getTerrainPaintable() {
    return fTerrainPaintable;
  }

  public void setTerrainPaintable(TLcdGLTerrainPaintable aTerrainPaintable) {
    fTerrainPaintable = aTerrainPaintable;
  }

  public double getVerticalOffset() {
    return fVerticalOffset;
  }

  public void setVerticalOffset(double aVerticalOffset) {
    fVerticalOffset = aVerticalOffset;
  }
}
