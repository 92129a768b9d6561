/*
 * Lets the owning program drive the same life cycle as ILcdGLEventListener: init once with a new
 * context, then reshape and display as often as needed, and dispose last.
 */
package com.luciad.view.opengl.binding;

/**
 * An {@link ILcdGLDrawable} on an OpenGL context that another program owns and makes current. That
 * program calls {@link #init()}, {@link #display()}, {@link #reshape(int, int, int, int)} and
 * {@link #dispose()} itself, with its context current, and these pass the call on to the
 * {@link ILcdGLEventListener}s of this drawable.
 */
public interface ILcdGLExternalDrawable extends ILcdGLDrawable {

  void init();

  void reshape(int aX, int aY, int aWidth, int aHeight);

  void dispose();
}
