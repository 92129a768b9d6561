/*
 * A drawable ties an OpenGL context to a surface and runs the painting against it. Painting code
 * works only between makeCurrent and release on one thread, or inside display, invokeLater or
 * invokeAndWait, which make the context current themselves. getGL and getGLU give the functions
 * for that context, and setGL and setGLU can swap them so that every listener sees the
 * replacement. The context can only be used while isRealized is true, and after destroy the
 * drawable is finished.
 */
package com.luciad.view.opengl.binding;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.util.Properties;

/**
 * A surface on which OpenGL paints (an on-screen component, an off-screen buffer or a context
 * handed in by another program). It gives the {@link ILcdGL} and {@link ILcdGLU} to paint with,
 * and calls its {@link ILcdGLEventListener}s to paint.
 */
public interface ILcdGLDrawable {

  /**
   * Listeners receive the painting callbacks that display runs, and their GL calls have to go
   * through this drawable's getGL while its context is current.
   */
  void addGLEventListener(ILcdGLEventListener aListener);

  /**
   * GL objects created by a removed listener stay in the context until they are freed with the
   * glDelete calls while the context is current.
   */
  void removeGLEventListener(ILcdGLEventListener aListener);

  /**
   * @return the size of the drawable, in pixels
   */
  Dimension getSize();

  /**
   * Returns how many device pixels one unit of the drawable's size covers on the screen: the
   * scale of the default screen's transform (1.0 on a standard-resolution screen, 2.0 on a
   * screen at twice the resolution, and 1.0 where there is no screen).
   *
   * @return the DPI scale of the drawable
   */
  default double getDPIScale() {
    // A headless environment has no screen device to ask, so the scale falls back to 1.0.
    if (GraphicsEnvironment.isHeadless()) {
      return 1.0;
    }
    // Only the default screen's X scale is read, whichever screen shows the drawable. For example,
    // a scale of 1.5 makes a 1000-unit-wide drawable cover 1500 device pixels, and glViewport has
    // to be given that device size.
    return GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
                              .getDefaultConfiguration().getDefaultTransform().getScaleX();
  }

  /**
   * @return the OpenGL functions for this drawable's context
   */
  ILcdGL getGL();

  /**
   * Replaces the OpenGL functions this drawable hands out, e.g. by a wrapper that checks or traces
   * each call.
   */
  void setGL(ILcdGL aGL);

  /**
   * @return the OpenGL utility functions for this drawable's context
   */
  ILcdGLU getGLU();

  /**
   * Replaces the OpenGL utility functions this drawable hands out.
   */
  void setGLU(ILcdGLU aGLU);

  /**
   * Paints the drawable now: makes its context current and calls the listeners' display.
   */
  void display();

  /**
   * @return the vendor, renderer, version and extension information of the OpenGL implementation
   *         behind this drawable, or null before its context is initialized
   */
  Properties getGLInformation();

  /**
   * @return true when {@link #makeCurrent()} may be called on this drawable
   */
  boolean canMakeCurrent();

  /**
   * Makes this drawable's OpenGL context current on the calling thread.
   */
  void makeCurrent();

  /**
   * Releases this drawable's OpenGL context from the calling thread.
   */
  void release();

  /**
   * @return true when this drawable's OpenGL context is current on the calling thread
   */
  boolean isCurrent();

  /**
   * @return true while the drawable has a surface to paint on (e.g. its component is shown); its
   *         context can only be used then
   */
  boolean isRealized();

  /**
   * Frees the drawable and its OpenGL context; the drawable cannot be used afterwards.
   */
  void destroy();

  /**
   * @return the capabilities that were chosen for this drawable's surface
   */
  ILcdGLCapabilities getChosenGLCapabilities();

  /**
   * Runs the given job during the next display of this drawable and returns at once.
   */
  void invokeLater(ILcdGLRunnable aGLRunnable);

  /**
   * Runs the given job with this drawable's context current and waits until it has run.
   */
  void invokeAndWait(ILcdGLRunnable aGLRunnable);
}
