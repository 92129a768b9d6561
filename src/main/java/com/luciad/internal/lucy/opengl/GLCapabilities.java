/*
 * Reports whether the OpenGL layer factory type and the earth tile set type can be loaded, by
 * trying Class.forName once per Lucy environment. Each answer is kept in a weak map per feature,
 * so repeated calls skip the lookup and entries drop out when the environment is garbage
 * collected.
 */
package com.luciad.internal.lucy.opengl;

import com.luciad.lucy.ILcyLucyEnv;

import java.util.WeakHashMap;

/**
 * Utility class to detect the capabilities for the OpenGL View.
 */
public class GLCapabilities {

  private static WeakHashMap<ILcyLucyEnv, Boolean> glLayerSupportCache = new WeakHashMap<ILcyLucyEnv, Boolean>();
  private static WeakHashMap<ILcyLucyEnv, Boolean> earthTileSetSupportCache = new WeakHashMap<ILcyLucyEnv, Boolean>();

  public static boolean isGLLayerFactoryAvailable(ILcyLucyEnv aLucyEnv) {
    Boolean supported = glLayerSupportCache.get(aLucyEnv);

    // A null entry means not yet checked; once stored, FALSE is cached too, so a class that
    // becomes loadable later is not detected for the same environment.
    if (supported == null) {
      // Poor man's check to see if the classpath contains the necessary class.
      supported = Boolean.FALSE;
      try {
        // Class.forName also initializes the class if it is found; only whether it loads matters
        // here.
        Class.forName("com.luciad.view.opengl.ILcdGLLayerFactory");
        supported = Boolean.TRUE;
      } catch (ClassNotFoundException e) {
        // Ignore
      }
      glLayerSupportCache.put(aLucyEnv, supported);
    }

    return supported;
  }

  public static boolean isEarthTileSetAvailable(ILcyLucyEnv aLucyEnv) {
    Boolean supported = earthTileSetSupportCache.get(aLucyEnv);
    if (supported == null) {
      supported = Boolean.FALSE;
      try {
        Class.forName("com.luciad.earth.tileset.ILcdEarthTileSet");
        supported = Boolean.TRUE;
      } catch (ClassNotFoundException e) {
        // Ignore
      }
      // Same rule as for the layer factory: a failed lookup is remembered as FALSE.
      earthTileSetSupportCache.put(aLucyEnv, supported);
    }
    return supported;
  }
}
