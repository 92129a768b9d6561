package com.luciad.view.opengl.style;

import com.luciad.view.opengl.ILcdGLContext;

/**
 * Stand-in for the old OpenGL 3D view module's texture factory (not rebuilt: a renderer): makes the
 * texture of an object.
 */
public interface ILcdGLTextureFactory {

  TLcdGLTextureObject createTexture(Object aObject, ILcdGLContext aContext);
}
