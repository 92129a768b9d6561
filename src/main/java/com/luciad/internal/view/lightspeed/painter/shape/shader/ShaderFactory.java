/*
 * Routes vertex and fragment shader creation to one ShaderAccessor held in a static field, which
 * is registered through setShaderAccessor. Each create method first calls ensureInitialized, which
 * forces TLspShader's class initialization when no accessor is set yet, and then delegates to the
 * accessor.
 */
package com.luciad.internal.view.lightspeed.painter.shape.shader;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.lightspeed.util.opengl.glsl.TLspShader;
import com.luciad.view.opengl.binding.ILcdGL;

import java.io.IOException;
import java.util.Map;

/**
 * Creates shaders through a friendly accessor that is registered when {@link TLspShader} is initialized.
 */
public class ShaderFactory {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(ShaderFactory.class.getName());
  /**
   * Assigned at most once; a second setShaderAccessor call throws.
   */
  private static ShaderFactory.ShaderAccessor shaderAccessor;

  public static TLspShader createVertexShader(ILcdGL aGL, String[] aSources, Map<String, String> aMarkerReplacements) throws IOException {
    ensureInitialized();

    return shaderAccessor.createVertexShader(aGL, aSources, aMarkerReplacements);
  }

  public static TLspShader createFragmentShader(ILcdGL aGL, String[] aSources, Map<String, String> aMarkerReplacements) throws IOException {
    ensureInitialized();

    return shaderAccessor.createFragmentShader(aGL, aSources, aMarkerReplacements);
  }

  public static void setShaderAccessor(ShaderFactory.ShaderAccessor aShaderAccessor) {
    // Rejects any second registration, including one with the same accessor.
    if (shaderAccessor != null) {
      throw new IllegalStateException("Friendly accessor already set.");
    }
    shaderAccessor = aShaderAccessor;
  }

  /**
   * Class.forName with initialize set to true runs TLspShader's static initializers; a failure is
   * only logged, so if no accessor gets registered, the following accessor call throws a
   * NullPointerException.
   */
  private static void ensureInitialized() {
    if (shaderAccessor == null) {
      try {
        Class.forName(TLspShader.class.getName(), true, TLspShader.class.getClassLoader());
      } catch (Exception ex) {
        sLogger.error("Initialization of TLspShader failed.", ex);
      }
    }
  }

  public interface ShaderAccessor {
    TLspShader createVertexShader(ILcdGL aGL, String[] aSources, Map<String, String> aMarkerReplacements) throws IOException;

    TLspShader createFragmentShader(ILcdGL aGL, String[] aSources, Map<String, String> aMarkerReplacements) throws IOException;
  }
}
