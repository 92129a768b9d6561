package com.luciad.view.lightspeed.util.opengl.glsl;

import com.luciad.internal.lightspeed.view.resources.glsl.TLinShaderUtil;
import com.luciad.internal.view.lightspeed.GLConfigurationRules;
import com.luciad.internal.view.lightspeed.painter.shape.shader.ShapeShaderFactory;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.opengl.binding.ILcdGL;

import java.io.IOException;
import java.nio.IntBuffer;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Represents a vertex, fragment or geometry shader.
 */
public class TLspShader {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLspShader.class);

  static {
    // Register the vertex and fragment shader creation that applies marker replacements
    ShapeShaderFactory.setShaderAccessor(new ShapeShaderFactory.ShaderAccessor() {
      // Routes the factory's vertex shader requests to the private variant that applies marker
      // replacements.
      @Override
      public TLspShader createVertexShader(ILcdGL aGL, String[] aSources, Map<String, String> aMarkerReplacements) throws IOException {
        return createVertexShaderWithReplacements(aGL, aSources, aMarkerReplacements);
      }

      // Routes the factory's fragment shader requests to the private variant that applies marker
      // replacements.
      @Override
      public TLspShader createFragmentShader(ILcdGL aGL, String[] aSources, Map<String, String> aMarkerReplacements) throws IOException {
        return createFragmentShaderWithReplacements(aGL, aSources, aMarkerReplacements);
      }
    });
  }

  /**
   * Represents the type of the shader.
   */
  public enum ShaderType {
    VERTEX, GEOMETRY, FRAGMENT
  }

  private int shaderId;
  private ShaderType shaderType;
  /**
   * Null when the shader was built from literal source code.
   */
  private List<String> _sources;

  private TLspShader(int aID, ShaderType aType, String[] aSources) {
    shaderId = aID;
    shaderType = aType;
    // A null array yields null sources, which is how shaders built from literal source code are
    // told apart from file-based ones; the list is read-only so callers cannot alter the recorded
    // names.
    _sources = aSources == null ? null : Collections.unmodifiableList(Arrays.asList(aSources));
  }

  /**
   * @return the sources from which the shader was created. Returns {@code null} when the shader was created from source code.
   */
  public List<String> getSources() {
    return _sources;
  }

  /**
   * Creates a vertex shader from the given sourceCode file.
   *
   * @param aGL the <code>ILcdGL</code> instance.
   * @param aSource the name of the sourceCode file (e.g. foo.vert).
   * @return the shader created from the given sourceCode file.
   * @throws IOException when there is a problem reading the (GLSL) sources
   */
  public static TLspShader createVertexShader(ILcdGL aGL, String aSource) throws IOException {
    // Wraps the single name so all file-based vertex creation goes through the extension check of
    // the array variant.
    return createVertexShader(aGL, new String[]{aSource});
  }

  /**
   * Creates a vertex shader from the given sourceCode files.
   *
   * @param aGL the <code>ILcdGL</code> instance.
   * @param aSources the names of the sourceCode files (e.g. foo.vert).
   * @return the shader created from the given sourceCode files.
   * @throws IOException when there is a problem reading the (GLSL) sources
   */
  public static TLspShader createVertexShader(ILcdGL aGL, String[] aSources) throws IOException {
    // Either the ARB or the EXT extension is enough; the check runs before any GL call so an
    // unsupported context fails with a message naming the sources instead of failing inside the
    // driver.
    if (!GLConfigurationRules.isExtensionEnabled(aGL, "GL_ARB_vertex_shader") && !GLConfigurationRules.isExtensionEnabled(aGL, "GL_EXT_vertex_shader")) {
      throw new RuntimeException(
          "Trying to create a vertex shader (" + Arrays.toString(aSources) + "), but GL_ARB_vertex_shader and GL_EXT_vertex_shader not available"
      );
    }
    // 35633 is the OpenGL GL_VERTEX_SHADER enum value; the returned id is kept as the shader's
    // handle until destroy.
    int id = TLinShaderUtil.setupShader(aGL, 35633, aSources);
    return new TLspShader(id, ShaderType.VERTEX, aSources);
  }

  /**
   * Creates a vertex TLspShader from the given source code.
   *
   * @param aGL the <code>ILcdGL</code> interface instance
   * @param aSourceCode the one or more source codes
   * @return the created vertex shader TLspShader
   */
  public static TLspShader createVertexShaderFromSourceCode(ILcdGL aGL, String[] aSourceCode) {
    if (!GLConfigurationRules.isExtensionEnabled(aGL, "GL_ARB_vertex_shader") && !GLConfigurationRules.isExtensionEnabled(aGL, "GL_EXT_vertex_shader")) {
      throw new RuntimeException("Trying to create a vertex shader, but GL_ARB_vertex_shader and GL_EXT_vertex_shader not available");
    }
    int id = TLinShaderUtil.setupShaderFromSourceCode(aGL, 35633, aSourceCode);

    // Sources are recorded as null because the strings are code rather than file names, so
    // getSources returns null for this shader.
    return new TLspShader(id, ShaderType.VERTEX, null);
  }

  // Creates a vertex shader, applying the given marker replacements to the sources
  private static TLspShader createVertexShaderWithReplacements(ILcdGL aGL, String[] aSources, Map<String, String> aMarkerReplacements) throws IOException {
    if (!GLConfigurationRules.isExtensionEnabled(aGL, "GL_ARB_vertex_shader") && !GLConfigurationRules.isExtensionEnabled(aGL, "GL_EXT_vertex_shader")) {
      throw new RuntimeException(
          "Trying to create a vertex shader (" + Arrays.toString(aSources) + "), but GL_ARB_vertex_shader and GL_EXT_vertex_shader not available"
      );
    }
    // Same as createVertexShader except the markers in the sources are replaced before compiling;
    // the recorded sources are still the unreplaced names.
    int id = TLinShaderUtil.setupShader(aGL, 35633, aSources, aMarkerReplacements);
    return new TLspShader(id, ShaderType.VERTEX, aSources);
  }

  /**
   * Creates a fragment shader from the given sourceCode files.
   *
   * @param aGL the <code>ILcdGL</code> instance.
   * @param aSource the name of the sourceCode file (e.g. foo.frag).
   * @return the shader created from the given source code file.
   * @throws IOException when there is a problem reading the (GLSL) sources
   */
  public static TLspShader createFragmentShader(ILcdGL aGL, String aSource) throws IOException {
    // Wraps the single name so the array variant performs the extension check.
    return createFragmentShader(aGL, new String[]{aSource});
  }

  /**
   * Creates a fragment shader from the given sourceCode files.
   *
   * @param aGL the <code>ILcdGL</code> instance.
   * @param aSources the names of the sourceCode file (e.g. foo.frag).
   * @return the <code>TLspShader</code> created from the given source code file.
   * @throws IOException when there is a problem reading the (GLSL) sources
   */
  public static TLspShader createFragmentShader(ILcdGL aGL, String[] aSources) throws IOException {
    // Either the ARB or the EXT fragment shader extension is enough; the check precedes the setup
    // call.
    if (!GLConfigurationRules.isExtensionEnabled(aGL, "GL_ARB_fragment_shader") && !GLConfigurationRules.isExtensionEnabled(aGL, "GL_EXT_fragment_shader")) {
      throw new RuntimeException(
          "Trying to create a fragment shader (" + Arrays.toString(aSources) + "), but GL_ARB_fragment_shader and GL_EXT_fragment_shader not available"
      );
    }
    // 35632 is the OpenGL GL_FRAGMENT_SHADER enum value.
    int id = TLinShaderUtil.setupShader(aGL, 35632, aSources);
    return new TLspShader(id, ShaderType.FRAGMENT, aSources);
  }

  // Creates a fragment shader, applying the given marker replacements to the sources
  private static TLspShader createFragmentShaderWithReplacements(ILcdGL aGL, String[] aSources, Map<String, String> aMarkerReplacements)
      throws IOException {
    if (!GLConfigurationRules.isExtensionEnabled(aGL, "GL_ARB_fragment_shader") && !GLConfigurationRules.isExtensionEnabled(aGL, "GL_EXT_fragment_shader")) {
      throw new RuntimeException(
          "Trying to create a fragment shader (" + Arrays.toString(aSources) + "), but GL_ARB_fragment_shader and GL_EXT_fragment_shader not available"
      );
    }
    // Same as createFragmentShader except markers are replaced before compiling; the recorded
    // sources are the unreplaced names.
    int id = TLinShaderUtil.setupShader(aGL, 35632, aSources, aMarkerReplacements);
    return new TLspShader(id, ShaderType.FRAGMENT, aSources);
  }

  /**
   * Creates a fragment TLspShader from the given source code.
   *
   * @param aGL the <code>ILcdGL</code> interface instance
   * @param aSourceCode the one or more source codes
   * @return the created fragment shader TLspShader
   */
  public static TLspShader createFragmentShaderFromSourceCode(ILcdGL aGL, String[] aSourceCode) {
    if (!GLConfigurationRules.isExtensionEnabled(aGL, "GL_ARB_fragment_shader") && !GLConfigurationRules.isExtensionEnabled(aGL, "GL_EXT_fragment_shader")) {
      throw new RuntimeException(
          "Trying to create a fragment shader, but GL_ARB_fragment_shader and GL_EXT_fragment_shader not available"
      );
    }
    int id = TLinShaderUtil.setupShaderFromSourceCode(aGL, 35632, aSourceCode);

    // Sources are recorded as null because the strings are code rather than file names.
    return new TLspShader(id, ShaderType.FRAGMENT, null);
  }

  /**
   * Creates a geometry shader from one source file by delegating to the array variant.
   */
  public static TLspShader createGeometryShader(ILcdGL aGL, String aSource) throws IOException {
    return createGeometryShader(aGL, new String[]{aSource});
  }

  /**
   * Creates a geometry shader from source files; throws a RuntimeException when no geometry shader
   * extension is available.
   */
  public static TLspShader createGeometryShader(ILcdGL aGL, String[] aSources) throws IOException {
    // Availability is decided by the shader utility against its own list of extensions, which is
    // also printed in the failure message.
    if (!TLinShaderUtil.isGeometryShaderAvailable(aGL)) {
      throw new RuntimeException(
          "Trying to create a geometry shader (" + Arrays.toString(aSources) + "), but " + Arrays.toString(TLinShaderUtil.GEOMETRY_SHADER_EXTENSIONS)
          + " extensions are not available"
      );
    }

    // 36313 is the OpenGL GL_GEOMETRY_SHADER enum value.
    int id = TLinShaderUtil.setupShader(aGL, 36313, aSources);
    return new TLspShader(id, ShaderType.GEOMETRY, aSources);
  }

  /**
   * Returns the GL shader id, or -1 once the shader has been destroyed.
   */
  public int getID() {
    return shaderId;
  }

  public ShaderType getType() {
    return shaderType;
  }

  /**
   * Destroys the shader. The <code>shaderId</code> is set to -1.
   *
   * @param aGL the <code>ILcdGL</code> instance.
   */
  public void destroy(ILcdGL aGL) {
    // Ids of zero or below are skipped, so a second call after the id has been set to -1 deletes
    // nothing and destroy may be called repeatedly.
    if (shaderId > 0) {
      TLinShaderUtil.deleteShader(aGL, IntBuffer.wrap(new int[]{shaderId}));
      shaderId = -1;
    }
  }

}
