package com.luciad.internal.view.opengl.binding.lwjgl;

import com.luciad.internal.view.opengl.binding.GpuVendor;

public interface GlContext {

  /**
   * Tests if this context is current on this thread.
   *
   * @return true if the current context is current, false otherwise.
   */
  boolean isCurrent();

  void initialize();

  /**
   * Destroys the resources used by this context.
   */
  void destroy();

  void execute(Runnable op);

  /**
   * Resizing is optional. Contexts that support it must override this; otherwise callers get
   * UnsupportedOperationException.
   */
  default void resize(int width, int height) {
    throw new UnsupportedOperationException();
  }

  GpuVendor getBinding();
}
