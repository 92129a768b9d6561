/*
 * Tells whether OpenGL maps are available by checking that the environment offers a
 * TLcyGLMapManager service. The three public checks all give the same answer.
 */
package com.luciad.internal.lucy.opengl;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.opengl.TLcyGLMapManager;

/**
 * Tells whether a Lucy environment supports OpenGL (3D) maps: that is so when the add-on that
 * manages them has registered its map manager as a service. The OpenGL parts of other add-ons are
 * only set up then.
 */
public final class OpenGLSupport {

  private OpenGLSupport() {
  }

  /**
   * @return true when the Lucy environment has an OpenGL map manager
   */
  public static boolean isSupported(ILcyLucyEnv aLucyEnv) {
    // The environment is queried on every call, and nothing is cached.
    return aLucyEnv.getService(TLcyGLMapManager.class) != null;
  }

  /**
   * Same as {@link #isSupported(ILcyLucyEnv)}.
   */
  public static boolean isAvailable(ILcyLucyEnv aLucyEnv) {
    return isSupported(aLucyEnv);
  }

  /**
   * Same as {@link #isSupported(ILcyLucyEnv)}.
   */
  public static boolean isOpenGLAvailable(ILcyLucyEnv aLucyEnv) {
    return isSupported(aLucyEnv);
  }
}
