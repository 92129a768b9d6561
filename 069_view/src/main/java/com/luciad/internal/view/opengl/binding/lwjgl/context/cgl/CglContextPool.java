package com.luciad.internal.view.opengl.binding.lwjgl.context.cgl;

import com.luciad.internal.view.opengl.binding.lwjgl.DefaultFormat;
import com.luciad.internal.view.opengl.binding.lwjgl.surface.LazyHolder;

/**
 * Lazily created 1x1 {@link CglContext} that other contexts on macOS share their objects with.
 */
public class CglContextPool {

  /**
   * The pool context itself is created with sharing off, so building it never asks the pool for
   * itself.
   */
  private static final LazyHolder<CglContext> pool = new LazyHolder<CglContext>(() -> new CglContext( 1, 1, new DefaultFormat(), false ));

  public static LazyHolder<CglContext> getPool() {
    return pool;
  }

}
