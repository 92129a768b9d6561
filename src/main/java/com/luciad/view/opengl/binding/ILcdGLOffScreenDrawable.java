/*
 * Used in the order setSize, display to paint, getImage to read what was painted, and dispose when
 * done; the transparency setting decides whether that image keeps alpha.
 */
package com.luciad.view.opengl.binding;

import java.awt.Image;

/**
 * An {@link ILcdGLDrawable} that paints into an off-screen buffer instead of a window. After a
 * {@link #display()}, {@link #getImage()} gives what was painted.
 */
public interface ILcdGLOffScreenDrawable extends ILcdGLDrawable {

  /**
   * Sets the size, in pixels, of the area that is painted.
   */
  void setSize(int aWidth, int aHeight);

  /**
   * @return true when the image keeps the alpha channel of what was painted
   */
  boolean isTransparent();

  void setTransparent(boolean aTransparent);

  /**
   * @return an image with what was painted in the off-screen buffer
   */
  Image getImage();

  /**
   * Frees the off-screen buffer and its OpenGL context; calling it again does nothing.
   */
  void dispose();
}
