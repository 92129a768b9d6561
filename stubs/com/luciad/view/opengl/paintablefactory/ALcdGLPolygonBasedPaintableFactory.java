package com.luciad.view.opengl.paintablefactory;

import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.ILcdGLGeneralPath;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.paintable.ILcdGLPaintable;

/**
 * Stand-in for the old OpenGL 3D view module's polygon based paintable factory (not rebuilt: a renderer):
 * an object is valid when the subclass accepts it; its paintable holds the subclass's path and draws nothing.
 */
public abstract class ALcdGLPolygonBasedPaintableFactory implements ILcdGLPaintableFactory {

  protected abstract ILcdGLGeneralPath retrievePath(Object aObject, ILcdGLContext aGLContext);

  protected abstract boolean isCompatibleObject(Object aObject, ILcdGLContext aGLContext);

  @Override
  public boolean isValidObject(Object aObject, TLcdGLPaintableFactoryMode aMode, ILcdGLContext aContext) {
    return isCompatibleObject(aObject, aContext);
  }

  @Override
  public ILcdGLPaintable createPaintable(ILcdGLDrawable aGLDrawable, Object aObject, TLcdGLPaintableFactoryMode aMode, ILcdGLContext aContext) {
    return new PathPaintable(retrievePath(aObject, aContext));
  }

  /**
   * Holds the path of one object; drawing does nothing.
   */
  private static final class PathPaintable implements ILcdGLPaintable {
    private ILcdGLGeneralPath fPath;

    PathPaintable(ILcdGLGeneralPath aPath) {
      fPath = aPath;
    }

    @Override
    public void paint(ILcdGLDrawable aGLDrawable) {
    }

    @Override
    public void dispose(ILcdGLDrawable aGLDrawable) {
      fPath = null;
    }
  }
}
