package com.luciad.view.opengl;

/**
 * Stand-in for the old OpenGL 3D view module (not rebuilt: a renderer): a view listener that is also
 * told when the view starts painting its transparent objects.
 */
public interface ILcdGLTransparencyCapableViewListener extends ILcdGLViewListener {

  void preTransparentObjectRender(TLcdGLViewEvent aViewEvent);
}
