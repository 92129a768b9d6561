package com.luciad.view.opengl.binding;

import java.awt.Dimension;
import java.util.Properties;

/**
 * A surface on which OpenGL paints (an on-screen component, an off-screen buffer or a context
 * handed in by another program). It gives the {@link ILcdGL} and {@link ILcdGLU} to paint with,
 * and calls its {@link ILcdGLEventListener}s to paint.
 */
public interface ILcdGLDrawable {

  void addGLEventListener(ILcdGLEventListener aListener);

  void removeGLEventListener(ILcdGLEventListener aListener);

  /**
   * @return the size of the drawable, in pixels
   */
  Dimension getSize();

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
