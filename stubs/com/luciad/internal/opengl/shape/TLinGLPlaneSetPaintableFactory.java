package com.luciad.internal.opengl.shape;

import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.paintable.ILcdGLPaintable;
import com.luciad.view.opengl.paintablefactory.ILcdGLPaintableFactory;
import com.luciad.view.opengl.paintablefactory.TLcdGLPaintableFactoryMode;

/**
 * Stand-in for the old OpenGL 3D view module's plane set paintable factory (not rebuilt: a renderer):
 * accepts plane sets; their paintables hold the plane set and draw nothing.
 */
public class TLinGLPlaneSetPaintableFactory implements ILcdGLPaintableFactory {

  @Override
  public boolean isValidObject(Object aObject, TLcdGLPaintableFactoryMode aMode, ILcdGLContext aContext) {
    return aObject instanceof TLinEditablePlaneSet;
  }

  @Override
  public ILcdGLPaintable createPaintable(ILcdGLDrawable aGLDrawable, Object aObject, TLcdGLPaintableFactoryMode aMode,
                                         ILcdGLContext aContext) {
    return new PlaneSetPaintable((TLinEditablePlaneSet) aObject);
  }

  private static final class PlaneSetPaintable implements ILcdGLPaintable {
    private TLinEditablePlaneSet fPlaneSet;

    PlaneSetPaintable(TLinEditablePlaneSet aPlaneSet) {
      fPlaneSet = aPlaneSet;
    }

    @Override
    public void paint(ILcdGLDrawable aGLDrawable) {
      // Stand-in: nothing is drawn.
    }

    @Override
    public void dispose(ILcdGLDrawable aGLDrawable) {
      fPlaneSet = null;
    }
  }
}
