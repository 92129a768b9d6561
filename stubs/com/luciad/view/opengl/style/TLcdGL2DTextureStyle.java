package com.luciad.view.opengl.style;

import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.painter.ILcdGLPaintMode;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for the old OpenGL 3D view module's 2D texture style (not rebuilt: a renderer): keeps its
 * texture factory and the texture it made for each object; binding a texture does nothing.
 */
public class TLcdGL2DTextureStyle implements ILcdGLStyle {

  private ILcdGLTextureFactory fTextureFactory;
  private final Map<Object, TLcdGLTextureObject> fTextures = new WeakHashMap<>();

  public void setTextureFactory(ILcdGLTextureFactory aTextureFactory) {
    fTextureFactory = aTextureFactory;
    fTextures.clear();
  }

  /**
   * Makes the object's texture with the texture factory the first time, and binds it (which does nothing).
   */
  @Override
  public void setUp(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aPaintMode, ILcdGLStyleMode aStyleMode,
                    ILcdGLContext aContext) {
    if (fTextureFactory != null && aObject != null) {
      fTextures.computeIfAbsent(aObject, object -> fTextureFactory.createTexture(object, aContext)).bind(aGLDrawable);
    }
  }

  @Override
  public void cleanUp(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aPaintMode, ILcdGLStyleMode aStyleMode,
                      ILcdGLContext aContext) {
    // Stand-in: nothing was applied.
  }
}
