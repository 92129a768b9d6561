package com.luciad.internal.view.opengl.binding.lwjgl.window;

import com.luciad.internal.view.opengl.binding.lwjgl.DefaultFormat;
import com.luciad.internal.view.opengl.binding.lwjgl.surface.LazyHolder;

/**
 * Lazily created 1x1 {@link WglPbufferContext} that other contexts on Windows, such as
 * {@link WglWindowContext} and {@link WglArbContext}, share their objects with.
 */
public class WglContextPool {

  /**
   * The pool context is created with sharing off; with sharing on it would ask the pool for itself
   * while the pool was still being built.
   */
  private static final LazyHolder<WglPbufferContext> pool = new LazyHolder<WglPbufferContext>(()-> new WglPbufferContext(1, 1, new DefaultFormat(), false));

  public static LazyHolder<WglPbufferContext> getPool() {
    return pool;
  }
}
