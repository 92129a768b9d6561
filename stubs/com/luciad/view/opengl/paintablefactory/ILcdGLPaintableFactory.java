package com.luciad.view.opengl.paintablefactory;

import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.paintable.ILcdGLPaintable;

/**
 * Stand-in for the old OpenGL 3D view module's paintable factory (not rebuilt: a renderer): makes the
 * paintable of an object in a mode (null for an object it does not take).
 */
public interface ILcdGLPaintableFactory {

  boolean isModeSupported(TLcdGLPaintableFactoryMode aMode);

  ILcdGLPaintable createPaintable(ILcdGLDrawable aGLDrawable, Object aObject, TLcdGLPaintableFactoryMode aMode, ILcdGLContext aContext);
}
