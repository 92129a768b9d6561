package com.luciad.view.opengl.painter;

import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

/**
 * Stand-in for the old OpenGL 3D view module (not rebuilt: a renderer): told before and after a
 * layer's objects are painted.
 */
public interface ILcdGLLayerPaintListener {

  void preLayerPaint(ILcdGLDrawable aGLDrawable, ILcdGLLayer aLayer, ILcdGLPaintMode aMode, ILcdGLContext aContext);

  void postLayerPaint(ILcdGLDrawable aGLDrawable, ILcdGLLayer aLayer, ILcdGLPaintMode aMode, ILcdGLContext aContext);
}
