/*
 * Provides the JOGL 2 implementation of the binding. The drawable factory and the buffer factory
 * are each created on first request and kept in static fields shared by all instances of this
 * class. The binding reports itself available only when the JOGL 2 drawable class can be loaded.
 */
package com.luciad.view.opengl.binding.jogl2;

import com.luciad.internal.view.opengl.binding.jogl2.BufferFactory;
import com.luciad.view.opengl.binding.ALcdGLBinding;
import com.luciad.view.opengl.binding.ILcdGLBufferFactory;
import com.luciad.view.opengl.binding.ILcdGLDrawableFactory;

/**
 * This is the implementation of ILcdGLBinding for JOGL.
 */
public class TLcdJOGL2GLBinding extends ALcdGLBinding {

  private static ILcdGLBufferFactory bufferFactory = null;
  private static ILcdGLDrawableFactory drawableFactory = null;

  @Override
  public ILcdGLDrawableFactory getGLDrawableFactory() {
    if (drawableFactory == null) {
      drawableFactory = new TLcdJOGL2GLDrawableFactory();
    }
    return drawableFactory;
  }

  @Override
  public String getName() {
    return "JOGL2";
  }

  @Override
  public ILcdGLBufferFactory getBufferFactory() {
    if (bufferFactory == null) {
      bufferFactory = new BufferFactory();
    }
    return bufferFactory;
  }

  @Override
  public boolean isAvailable() {
    try {
      // Test class - should already be loaded
      Class.forName("java.nio.Buffer");
      // Throws ClassNotFoundException when the JOGL 2 classes are not on the class path, so the
      // binding then reports itself unavailable.
      Class.forName("javax.media.opengl.GLDrawable");
      return true;
    } catch (ClassNotFoundException e) {
      return false;
    }
  }
}
