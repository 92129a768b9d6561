/*
 * Wraps a GL shader object id together with its stage and, when it was built from resource paths,
 * the list of those paths. Each static factory first checks that the GL context offers the ARB or
 * EXT extension for that stage, and throws a RuntimeException if neither is there. It then passes
 * the sources to TLinShaderUtil, which returns the new shader id, and wraps that id. A static
 * initializer registers an accessor so that ShaderFactory can reach the private factories that
 * take marker replacements. destroy deletes the GL shader and marks the id -1.
 */
package com.luciad.view.lightspeed.util.opengl.glsl;

import com.luciad.internal.lightspeed.view.resources.glsl.TLinShaderUtil;
import com.luciad.internal.view.lightspeed.GLConfigurationRules;
import com.luciad.internal.view.lightspeed.painter.shape.shader.ShaderFactory;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.opengl.binding.ALcdGLBinding;
import com.luciad.view.opengl.binding.ILcdGL;

import java.io.IOException;
import java.nio.IntBuffer;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class TLspShader {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLspShader.class);

  /**
   * Only createGeometryShader produces GEOMETRY. Both the resource-path factories and the
   * source-code factories produce VERTEX and FRAGMENT.
   */
  public enum ShaderType {
    VERTEX,
    GEOMETRY,
    FRAGMENT
  }

  /**
   * destroy sets this to -1, and TLspShaderProgram.add rejects any shader whose id is -1.
   */
  private int shaderId;
  private ShaderType type;
  /**
   * A read-only view of the resource paths. It is null for shaders compiled from inline source
   * code.
   */
  private List<String> sources;

  static {
    // Exposes the private factory methods to the shader factory.
    ShaderFactory.setShaderAccessor(new ShaderFactory.ShaderAccessor() {
      @Override
      public TLspShader createVertexShader(ILcdGL aGL, String[] aSources, Map<String, String> aMarkerReplacements) throws IOException {
        return TLspShader.createVertexShader(aGL, aSources, aMarkerReplacements);
      }

      @Override
      public TLspShader createFragmentShader(ILcdGL aGL, String[] aSources, Map<String, String> aMarkerReplacements) throws IOException {
        return TLspShader.createFragmentShader(aGL, aSources, aMarkerReplacements);
      }
    });
  }

  private TLspShader(int aID, ShaderType aType, String[] aSources) {
    shaderId = aID;
    type = aType;
    // Arrays.asList keeps the caller's array as the backing store, so later writes to that array
    // show up in this view.
    sources = aSources == null ? null : Collections.unmodifiableList(Arrays.asList(aSources));
  }

  /**
   * Returns null for inline-source shaders. In that case TLspShaderProgram's warnings print the
   * shader type instead of paths.
   */
  public List<String> getSources() {
    return sources;
  }

  /**
   * Compiles GLSL text handed in directly rather than loading resources, so the shader keeps no
   * source list.
   */
  public static TLspShader createVertexShaderFromSourceCode(ILcdGL aGL, String[] aSourceCode) {
    if (!GLConfigurationRules.isExtensionEnabled(aGL, "GL_ARB_vertex_shader") &&
        !GLConfigurationRules.isExtensionEnabled(aGL, "GL_EXT_vertex_shader")) {
      throw new RuntimeException("Trying to create a vertex shader, but GL_ARB_vertex_shader and GL_EXT_vertex_shader not available");
    }

    int id = TLinShaderUtil.setupShaderFromSourceCode(aGL,
                                                      35633 /* GL_VERTEX_SHADER */,
                                                      aSourceCode);
    return new TLspShader(id, ShaderType.VERTEX, null);
  }

  /**
   * Reached from ShaderFactory through the accessor registered above. The replacement map goes to
   * the utility along with the resource paths.
   */
  private static TLspShader createVertexShader(ILcdGL aGL, String[] aSources, Map<String, String> aMarkerReplacements) throws IOException {
    if (!GLConfigurationRules.isExtensionEnabled(aGL, "GL_ARB_vertex_shader") &&
        !GLConfigurationRules.isExtensionEnabled(aGL, "GL_EXT_vertex_shader")) {
      throw new RuntimeException("Trying to create a vertex shader (" + Arrays.toString(aSources) + "), " +
                                 "but GL_ARB_vertex_shader and GL_EXT_vertex_shader not available");
    }

    int id = TLinShaderUtil.setupShader(aGL,
                                        35633 /* GL_VERTEX_SHADER */,
                                        aSources, aMarkerReplacements);
    return new TLspShader(id, ShaderType.VERTEX, aSources);
  }

  /**
   * This is the fragment-stage counterpart of createVertexShader and likewise needs the ARB or EXT
   * fragment shader extension.
   */
  private static TLspShader createFragmentShader(ILcdGL aGL, String[] aSources, Map<String, String> aMarkerReplacements) throws IOException {
    if (!GLConfigurationRules.isExtensionEnabled(aGL, "GL_ARB_fragment_shader") &&
        !GLConfigurationRules.isExtensionEnabled(aGL, "GL_EXT_fragment_shader")) {
      throw new RuntimeException("Trying to create a fragment shader (" + Arrays.toString(aSources) + "), " +
                                 "but GL_ARB_fragment_shader and GL_EXT_fragment_shader not available");
    }

    int id = TLinShaderUtil.setupShader(aGL,
                                        35632 /* GL_FRAGMENT_SHADER */,
                                        aSources, aMarkerReplacements);
    return new TLspShader(id, ShaderType.FRAGMENT, aSources);
  }

  /**
   * Creates a fragment shader from the given shader source files (resource paths).
   */
  public static TLspShader createFragmentShader(ILcdGL aGL, String... aSources) throws IOException {
    // Passes an empty replacement map, so the sources are compiled without marker substitution.
    return createFragmentShader(aGL, aSources, Collections.<String, String>emptyMap());
  }

  /**
   * Creates a geometry shader from the given shader source files (resource paths). Needs one of the
   * geometry shader extensions and throws otherwise.
   */
  public static TLspShader createGeometryShader(ILcdGL aGL, String... aSources) throws IOException {
    if (!TLinShaderUtil.isGeometryShaderAvailable(aGL)) {
      throw new RuntimeException("Trying to create a geometry shader (" + Arrays.toString(aSources) + "), but no geometry shader extension is available");
    }
    int id = TLinShaderUtil.setupShader(aGL,
                                        36313 /* GL_GEOMETRY_SHADER */,
                                        aSources, Collections.<String, String>emptyMap());
    return new TLspShader(id, ShaderType.GEOMETRY, aSources);
  }

  /**
   * Compiles GLSL text handed in directly, so the resulting shader has no source list.
   */
  public static TLspShader createFragmentShaderFromSourceCode(ILcdGL aGL, String[] aSourceCode) {
    if (!GLConfigurationRules.isExtensionEnabled(aGL, "GL_ARB_fragment_shader") &&
        !GLConfigurationRules.isExtensionEnabled(aGL, "GL_EXT_fragment_shader")) {
      throw new RuntimeException("Trying to create a fragment shader, but GL_ARB_fragment_shader and GL_EXT_fragment_shader not available");
    }

    int id = TLinShaderUtil.setupShaderFromSourceCode(aGL,
                                                      35632 /* GL_FRAGMENT_SHADER */,
                                                      aSourceCode);
    return new TLspShader(id, ShaderType.FRAGMENT, null);
  }

  public int getID() {
    return shaderId;
  }

  public ShaderType getType() {
    return type;
  }

  /**
   * Repeated calls are harmless, because the first call leaves the id at -1 and the guard below
   * then skips deletion.
   */
  public void destroy(final ILcdGL aGL) {
    if (shaderId > 0) {
      // A 4-byte temporary buffer holds exactly one int id, which is read back through an
      // IntBuffer view.
      ALcdGLBinding.getInstance().getNIOBufferFactory().doWithTempByteBuffer(4, aBuffer -> {
        IntBuffer ib = aBuffer.asIntBuffer();
        // An absolute put at index 0 leaves the buffer position at the start, so the delete call
        // reads the id from there.
        ib.put(0, shaderId);
        TLinShaderUtil.deleteShader(aGL, ib);
      });
      shaderId = -1;
    }
  }
}
