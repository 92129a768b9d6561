package com.luciad.view.opengl.painter;

import com.luciad.view.opengl.style.ILcdGLStyle;

/**
 * Stand-in for the old OpenGL 3D view module's longitude/latitude grid painter (not rebuilt: a
 * renderer): a paintable painter (no paintable factory) that also keeps the zero line style and flag.
 */
public class TLcdGLLonLatGridPainter extends TLcdGLPaintablePainter {

  private ILcdGLStyle fZeroStyle;
  private boolean fDrawZeroSeparately;

  public TLcdGLLonLatGridPainter() {
    super(null);
  }

  public ILcdGLStyle getZeroStyle() {
    return fZeroStyle;
  }

  public void setZeroStyle(ILcdGLStyle aZeroStyle) {
    fZeroStyle = aZeroStyle;
  }

  public boolean isDrawZeroSeparately() {
    return fDrawZeroSeparately;
  }

  public void setDrawZeroSeparately(boolean aDrawZeroSeparately) {
    fDrawZeroSeparately = aDrawZeroSeparately;
  }
}
