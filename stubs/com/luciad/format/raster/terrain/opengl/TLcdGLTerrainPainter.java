package com.luciad.format.raster.terrain.opengl;

import com.luciad.view.opengl.paintablefactory.ILcdGLPaintableFactory;
import com.luciad.view.opengl.painter.TLcdGLPaintablePainter;

/**
 * Stand-in for the old OpenGL 3D view module's terrain painter (not rebuilt: a renderer): a paintable
 * painter whose factory makes terrain paintables.
 */
public class TLcdGLTerrainPainter extends TLcdGLPaintablePainter {

  public TLcdGLTerrainPainter(ILcdGLPaintableFactory aPaintableFactory) {
    super(aPaintableFactory);
  }
}
