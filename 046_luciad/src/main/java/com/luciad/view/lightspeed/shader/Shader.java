package com.luciad.view.lightspeed.shader;

import com.luciad.internal.lightspeed.view.opengl.shader.ShaderLoader;
import com.luciad.internal.view.atmosphere.GLExtensions;
import com.luciad.internal.view.paintable.context.init.tasks.InitTaskRegistry;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.opengl.binding.GLBufferSupport;
import com.luciad.view.opengl.binding.ILcdGL;

import java.io.IOException;
import java.nio.IntBuffer;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * A shader is a potentially reusable vertex, fragment or geometry shader.
 * </p>
 */
public class Shader {
  private static final Logger LOG = LoggerFactory.getLogger(Shader.class);

  private int shaderId;
  private ShaderType shaderType;
  private List<String> sources;

  static {
    // Loading this class registers the init task once, before any factory method can run.
    InitTaskRegistry.register(new ShaderInitTask());
  }

  private Shader(int aShaderId, ShaderType aShaderType, String[] aSources) {
    shaderId = aShaderId;
    shaderType = aShaderType;
    // The caller's array is wrapped, not copied, so later writes to it show through this list;
    // binary shaders pass null, which makes getSources() return null.
    sources = (aSources == null) ? null : Collections.unmodifiableList(Arrays.asList(aSources));
  }

  /**
   * For debugging/human display, a String describing the shader's source files.
   * It may not make sense to call this method unless this shader was created by calling one of the
   * static factory methods in this class that contain the word "Source" in their name.
   *
   * @return the sources of this shader, or <code>null</code> when unknown.
   */
  public List<String> getSources() {
    return sources;
  }

  /**
   * Compiles a shader out of a vertex shader source file.
   *
   * @param aGL       a valid GL context
   * @param aFilename name of a vertex shader source file
   * @return a Shader object
   * @throws IOException if the shader cannot be loaded
   * @throws RuntimeException if the vertex shader extensions are not supported by the given GL context
   * @see #fromVertexSources(QueryAccessor, String[])
   */
  public static Shader fromVertexSource(ILcdGL aGL,
                                        String aFilename) throws IOException {
    return fromVertexSources(aGL, new String[]{aFilename});
  }

  /**
   * Compiles a shader out of a set of text vertex shader source files. The sources are treated as different parts of one coherent vertex shader program.
   *
   * @param aGL        a valid GL context
   * @param aFilenames names of a set of text vertex shader source files
   * @return a Shader object
   * @throws IOException if the shader cannot be loaded
   * @throws RuntimeException if the vertex shader extensions are not supported by the given GL context
   */
  public static Shader fromVertexSources(ILcdGL aGL,
                                         String[] aFilenames) throws IOException {
    // Either the ARB or the EXT extension is enough; the check runs before any GL object is
    // created, so a failure leaves nothing to clean up.
    if (!(GLExtensions.isAvailable(aGL, "GL_ARB_vertex_shader") ||
          GLExtensions.isAvailable(aGL, "GL_EXT_vertex_shader"))) {
      throw new RuntimeException("Trying to create a vertex shader (" + Arrays.toString(aFilenames)
                                 + "), but GL_ARB_vertex_shader and GL_EXT_vertex_shader not available");
    }
    // 35633 = GL_VERTEX_SHADER
    int shaderID = ShaderLoader.compileShader(aGL, 35633, aFilenames);
    // The file names are kept so that warnings can name the source files of the program.
    return new Shader(shaderID, ShaderType.VERTEX, aFilenames);
  }

  /**
   * Loads a vertex shader from a set of binary shader files.
   *
   * @param aGL        a valid GL context
   * @param aFilenames a set of binary vertex shader files
   * @return a Shader object
   * @throws RuntimeException if the vertex shader extensions are not supported by the given GL context
   */
  public static Shader fromVertexBinary(ILcdGL aGL,
                                        String[] aFilenames) {
    if (!(GLExtensions.isAvailable(aGL, "GL_ARB_vertex_shader") ||
          GLExtensions.isAvailable(aGL, "GL_EXT_vertex_shader"))) {
      throw new RuntimeException("Trying to create a vertex shader, but GL_ARB_vertex_shader and GL_EXT_vertex_shader not available");
    }
    // 35633 = GL_VERTEX_SHADER
    int shaderID = ShaderLoader.loadBinaryShader(aGL, 35633, aFilenames);
    // Binary shaders keep no source names, so getSources() returns null and warnings print only
    // the shader type.
    return new Shader(shaderID, ShaderType.VERTEX, null);
  }

  /**
   * Package-private variant that hands the macros to the loader at compile time; the extension
   * check is the same as for plain sources.
   */
  static Shader fromVertexSourcesWithMacros(ILcdGL aGL,
                                            String[] aFilenames,
                                            Map<String, String> aMacros) throws IOException {
    if (!(GLExtensions.isAvailable(aGL, "GL_ARB_vertex_shader") ||
          GLExtensions.isAvailable(aGL, "GL_EXT_vertex_shader"))) {
      throw new RuntimeException("Trying to create a vertex shader (" + Arrays.toString(aFilenames)
                                 + "), but GL_ARB_vertex_shader and GL_EXT_vertex_shader not available");
    }
    // 35633 = GL_VERTEX_SHADER
    int shaderID = ShaderLoader.compileShaderWithMacros(aGL, 35633, aFilenames, aMacros);
    return new Shader(shaderID, ShaderType.VERTEX, aFilenames);
  }

  /**
   * Compiles a shader out of a fragment shader source file.
   *
   * @param aGL       a valid GL context
   * @param aFilename name of a fragment shader source file
   * @return a Shader object
   * @throws IOException if the shader cannot be loaded
   * @throws RuntimeException if the fragment shader extensions are not supported by the given GL context
   */
  public static Shader fromFragmentSource(ILcdGL aGL,
                                          String aFilename) throws IOException {
    return fromFragmentSources(aGL, new String[]{aFilename});
  }

  /**
   * Compiles a shader out of a set of text fragment shader source files. The sources are treated as different parts of one coherent fragment shader program.
   *
   * @param aGL        a valid GL context
   * @param aFilenames a set of fragment shader source files
   * @return a Shader object
   * @throws IOException if the shader cannot be loaded
   * @throws RuntimeException if the fragment shader extensions are not supported by the given GL context
   */
  public static Shader fromFragmentSources(ILcdGL aGL,
                                           String[] aFilenames) throws IOException {
    // Fragment shaders need their own extension, which is checked apart from the vertex one.
    if (!(GLExtensions.isAvailable(aGL, "GL_ARB_fragment_shader") ||
          GLExtensions.isAvailable(aGL, "GL_EXT_fragment_shader"))) {
      throw new RuntimeException("Trying to create a fragment shader (" + Arrays.toString(aFilenames) + "), but GL_ARB_fragment_shader and GL_EXT_fragment_shader not available");
    }
    // 35632 = GL_FRAGMENT_SHADER
    int shaderID = ShaderLoader.compileShader(aGL, 35632, aFilenames);
    return new Shader(shaderID, ShaderType.FRAGMENT, aFilenames);
  }

  static Shader fromFragmentSourcesWithMacros(ILcdGL aGL,
                                              String[] aFilenames,
                                              Map<String, String> aMacros) throws IOException {
    if (!(GLExtensions.isAvailable(aGL, "GL_ARB_fragment_shader") ||
          GLExtensions.isAvailable(aGL, "GL_EXT_fragment_shader"))) {
      throw new RuntimeException("Trying to create a fragment shader (" + Arrays.toString(aFilenames) + "), but GL_ARB_fragment_shader and GL_EXT_fragment_shader not available");
    }
    // 35632 = GL_FRAGMENT_SHADER
    int shaderID = ShaderLoader.compileShaderWithMacros(aGL, 35632, aFilenames, aMacros);
    return new Shader(shaderID, ShaderType.FRAGMENT, aFilenames);
  }

  /**
   * Loads a fragment shader from a set of binary shader files.
   *
   * @param aGL        a valid GL context
   * @param aFilenames a set of binary fragment shader files
   * @return a Shader object
   * @throws RuntimeException if the fragment shader extensions are not supported by the given GL context
   */
  public static Shader fromFragmentBinary(ILcdGL aGL,
                                          String[] aFilenames) {
    if (!(GLExtensions.isAvailable(aGL, "GL_ARB_fragment_shader") ||
          GLExtensions.isAvailable(aGL, "GL_EXT_fragment_shader"))) {
      throw new RuntimeException("Trying to create a fragment shader, but GL_ARB_fragment_shader and GL_EXT_fragment_shader not available");
    }
    // 35632 = GL_FRAGMENT_SHADER
    int shaderID = ShaderLoader.loadBinaryShader(aGL, 35632, aFilenames);
    // No source names are kept for binary fragment shaders either.
    return new Shader(shaderID, ShaderType.FRAGMENT, null);
  }

  /**
   * Compiles a shader out of a text geometry shader source file.
   *
   * @param aGL       a valid GL context
   * @param aFilename name of a text geometry shader source file
   * @return a Shader object
   * @throws IOException if the shader cannot be loaded
   * @throws RuntimeException if the geometry shader extensions are not supported by the given GL context
   */
  public static Shader fromGeometrySource(ILcdGL aGL, String aFilename) throws IOException {
    return fromGeometrySources(aGL, new String[]{aFilename});
  }

  /**
   * Compiles a shader out of a set of text geometry shader source files. The sources are treated as different parts of one coherent geometry shader program.
   *
   * @param aGL        a valid GL context
   * @param aFilenames a set of geometry shader source files
   * @return a Shader object
   * @throws IOException if the shader cannot be loaded
   * @throws RuntimeException if the geometry shader extensions are not supported by the given GL context
   */
  public static Shader fromGeometrySources(ILcdGL aGL, String[] aFilenames) throws IOException {
    // The set of geometry extensions is held by ShaderLoader, so the message lists whatever that
    // array holds.
    if (!ShaderLoader.isGeometryShaderSupported(aGL)) {
      throw new RuntimeException("Trying to create a geometry shader (" + Arrays.toString(aFilenames) + "), but "
                                 + Arrays.toString(ShaderLoader.EXT_GEOMETRY_SHADER_EXTENSIONS) + " extensions are not available");
    }
    // 36313 = GL_GEOMETRY_SHADER_EXT
    int shaderID = ShaderLoader.compileShader(aGL, 36313, aFilenames);
    return new Shader(shaderID, ShaderType.GEOMETRY, aFilenames);
  }

  public int getID() {
    return shaderId;
  }

  public ShaderType getType() {
    return shaderType;
  }

  public void delete(ILcdGL aQueryAccessor) {
    // Only a positive id is deleted; after deletion the id becomes -1, so a second call does
    // nothing.
    if (shaderId > 0) {
      // The shader id is handed over in a 4-byte buffer
      GLBufferSupport.getInstance().getBufferProvider().withBuffer(4, data -> {
        IntBuffer buffer = data.asIntBuffer();
        buffer.put(0, shaderId);
        ShaderLoader.deleteShaders(aQueryAccessor, buffer);
      });
      // Marks the shader as deleted, so ShaderProgram.addShader rejects it and detachShaders skips
      // it.
      shaderId = -1;
    }
  }
}
