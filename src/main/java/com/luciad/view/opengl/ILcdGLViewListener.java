package com.luciad.view.opengl;

import java.util.EventListener;

/**
 * Is told by an {@link ILcdGLView} about the stages of its painting, each time with the OpenGL
 * context of the view current, so that it can paint or set up OpenGL state around them.
 */
public interface ILcdGLViewListener extends EventListener {

  /**
   * Called once the view's OpenGL context has been initialized.
   */
  void postInit(TLcdGLViewEvent aViewEvent);

  /**
   * Called at the start of each paint of the view, before anything is painted.
   */
  void preRender(TLcdGLViewEvent aViewEvent);

  /**
   * Called before the objects of the layers are painted.
   */
  void preObjectRender(TLcdGLViewEvent aViewEvent);

  /**
   * Called after the objects of the layers are painted.
   */
  void postObjectRender(TLcdGLViewEvent aViewEvent);

  /**
   * Called at the end of each paint of the view.
   */
  void postRender(TLcdGLViewEvent aViewEvent);
}
