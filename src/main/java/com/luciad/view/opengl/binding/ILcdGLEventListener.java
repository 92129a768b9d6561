package com.luciad.view.opengl.binding;

import java.util.EventListener;

/**
 * Listens to the life cycle of an {@link ILcdGLDrawable}: each call comes on the thread on which
 * the drawable's OpenGL context is current, with that drawable as argument.
 */
public interface ILcdGLEventListener extends EventListener {

  /**
   * Called once the drawable has a (new) OpenGL context, before the first display with it.
   */
  void init(ILcdGLDrawable aGLDrawable);

  /**
   * Called each time the drawable is to be painted.
   */
  void display(ILcdGLDrawable aGLDrawable);

  /**
   * Called when the drawable has been moved or resized.
   */
  void reshape(ILcdGLDrawable aGLDrawable, int aX, int aY, int aWidth, int aHeight);

  /**
   * Called before the drawable's OpenGL context is destroyed, so that its resources can be freed.
   */
  void dispose(ILcdGLDrawable aGLDrawable);
}
