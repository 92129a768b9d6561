/*
 * Creates vertex and fragment shaders by delegating to a ShaderAccessor that is registered once
 * through setShaderAccessor. Before delegating, each create call forces TLspShader to be loaded
 * and initialized if no accessor has been set yet.
 */
package com.luciad.internal.view.lightspeed.painter.shape.shader;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.lightspeed.util.opengl.glsl.TLspShader;
import com.luciad.view.opengl.binding.ILcdGL;

import java.io.IOException;
import java.util.Map;

/**
 * Factory for {@link TLspShader} objects.
 */
public class ShapeShaderFactory {
  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(ShapeShaderFactory.class.getName());

  /**
   * Static and set at most once; a second setShaderAccessor call throws IllegalStateException.
   */
  private static ShaderAccessor shaderAccessor;

  public static TLspShader createVertexShader(ILcdGL aGL, String[] aSources, Map<String, String> aMarkerReplacements) throws IOException {
    ensureInitialized();
    return shaderAccessor.createVertexShader(aGL, aSources, aMarkerReplacements);
  }

  public static TLspShader createFragmentShader(ILcdGL aGL, String[] aSources, Map<String, String> aMarkerReplacements) throws IOException {
    ensureInitialized();
    return shaderAccessor.createFragmentShader(aGL, aSources, aMarkerReplacements);
  }

  public static void setShaderAccessor(ShaderAccessor aShaderAccessor) {
    if (shaderAccessor != null) {
      throw new IllegalStateException("Friendly accessor already set.");
    }
    shaderAccessor = aShaderAccessor;
  }

  /**
   * Class.forName with initialize set to true runs TLspShader's static initializers. Failures are
   * logged, not rethrown, so the caller goes on with whatever accessor is then set.
   */
  private static void ensureInitialized() {
    if (shaderAccessor == null) {
      try {
        // Ensure class TLspShader is loaded
        Class.forName(TLspShader.class.getName(), true, TLspShader.class.getClassLoader());
      } catch (Exception ex) {
        sLogger.error("Initialization of TLspShader failed.", ex);
      }
    }
  }

  /**
   * Implementations create a shader for one stage from source names and marker replacements; an
   * IOException passes straight through to the factory's caller.
   */
  public interface ShaderAccessor {
    TLspShader createVertexShader(ILcdGL aGL, String[] aSources, Map<String, String> aMarkerReplacements) throws IOException;

    TLspShader createFragmentShader(ILcdGL aGL, String[] aSources, Map<String, String> aMarkerReplacements) throws IOException;
  }
}
