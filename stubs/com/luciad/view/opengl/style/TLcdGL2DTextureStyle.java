package com.luciad.view.opengl.style;

import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.painter.ILcdGLPaintMode;

/**
 * Stand-in for the old OpenGL 3D view module's 2D texture style (not rebuilt: a renderer): keeps its
 * texture factory; setting it up does nothing.
 */
public class TLcdGL2DTextureStyle implements ILcdGLStyle {

  private TLcdGLSingleTextureFactory fTextureFactory;

  public TLcdGLSingleTextureFactory getTextureFactory() {
    return fTextureFactory;
  }

  public void setTextureFactory(TLcdGLSingleTextureFactory aTextureFactory) {
    fTextureFactory = aTextureFactory;
  }

  @Override
  public void setUp(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aPaintMode, ILcdGLStyleMode aStyleMode,
                    ILcdGLContext aContext) {
    // Stand-in: no texture is applied.
  }

  @Override
  public void cleanUp(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aPaintMode, ILcdGLStyleMode aStyleMode,
                      ILcdGLContext aContext) {
    // Stand-in: nothing was applied.
  }
}
