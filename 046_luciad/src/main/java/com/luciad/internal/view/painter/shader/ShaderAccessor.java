/*
 * Routes shader creation through a single static ShaderFactory that is registered with
 * setAccessor. When no factory is set yet, each load first forces initialization of the Shader
 * class. The request is then handed to the factory's createShader or createAltShader.
 */
package com.luciad.internal.view.painter.shader;

import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.lightspeed.shader.Shader;
import com.luciad.view.opengl.binding.ILcdGL;

import java.io.IOException;
import java.util.Map;

/**
 * Provides access to shader loading operations - this facility is used to mediate access to
 * private APIs.
 */
public class ShaderAccessor {

  private static final Logger LOG = LoggerFactory.getLogger(ShaderAccessor.class.getName());
  private static ShaderFactory accessor;

  public static Shader loadShader(ILcdGL aGL, String[] aSources, Map<String, String> aDefines)
      throws IOException {
    ensureAccessor();
    return accessor.createShader(aGL, aSources, aDefines);
  }

  public static Shader loadAltShader(ILcdGL aGL, String[] aSources, Map<String, String> aDefines)
      throws IOException {
    ensureAccessor();
    return accessor.createAltShader(aGL, aSources, aDefines);
  }

  public static void setAccessor(ShaderFactory aAccessor) {
    // The factory may be registered only once; a second call throws even when it passes the same
    // instance.
    if (accessor != null) {
      throw new IllegalStateException("Friendly accessor already set.");
    }
    accessor = aAccessor;
  }

  private static void ensureAccessor() {
    if (accessor == null) {
      try {
        // Class.forName with initialize set to true runs Shader's static initializers. Any
        // exception is logged and not rethrown, so the caller goes on with whatever accessor is
        // set after that.
        Class.forName(Shader.class.getName(), true, Shader.class.getClassLoader());
      } catch (Exception e) {
        LOG.error("Initialization of TLspShader failed.", e);
      }
    }
  }

}
