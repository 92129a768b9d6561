/*
 * Builds a GL shader program from lists of vertex and fragment shader sources, each optionally
 * compiled with preprocessor defines and marker replacements. Construction only stores the inputs,
 * and the first bind loads, attaches and links the shaders. destroy releases them and marks the
 * program unusable, after which bind and unbind throw. unbind and destroy leave GL untouched if
 * the program was never bound.
 */
package com.luciad.internal.view.lightspeed.painter.shape.shader;

import com.luciad.internal.lightspeed.view.resources.glsl.TLinShaderUtil;
import com.luciad.util.TLcdPair;
import com.luciad.view.lightspeed.util.opengl.glsl.TLspShader;
import com.luciad.view.lightspeed.util.opengl.glsl.TLspShaderProgram;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Loads and binds/unbinds a shader program built from the given vertex and fragment shader sources.
 * The shaders are loaded lazily on the first bind.
 */
public class ShapeShaderProgram extends TLspShaderProgram {

  private final String[] vertexShaderPaths;
  private final String[] fragmentShaderPaths;
  /**
   * Set only after loadShaders succeeds, so a failed load leaves it false and the next bind loads
   * again.
   */
  private boolean initialized = false;
  /**
   * Once true it stays true, because no code path resets it.
   */
  private boolean destroyed = false;
  private String[] vertexShaderDefines; //declared using "define"
  private String[] fragmentShaderDefines; //declared using "define"
  private Map<String, String> vertexMarkerReplacements;
  private Map<String, String> fragmentMarkerReplacements;

  public ShapeShaderProgram(String[] aVertexShaderPath, String[] aVertexShaderDefines,
                            String[] aFragmentShaderPath, String[] aFragmentShaderDefines) {
    // Empty maps mean that neither stage gets marker replacements.
    this(aVertexShaderPath, aVertexShaderDefines, Collections.<String, String>emptyMap(),
         aFragmentShaderPath, aFragmentShaderDefines, Collections.<String, String>emptyMap());
  }

  public ShapeShaderProgram(String[] aVertexShaderPath, String[] aVertexShaderDefines, Map<String, String> aVertexMarkerReplacements,
                            String[] aFragmentShaderPath, String[] aFragmentShaderDefines, Map<String, String> aFragmentMarkerReplacements) {
    // Either path array may be null, which skips that stage, but not both.
    if (aVertexShaderPath == null && aFragmentShaderPath == null) {
      throw new IllegalArgumentException("Please provide at least one vertex shader or fragment shader");
    }
    vertexShaderPaths = aVertexShaderPath;
    vertexShaderDefines = aVertexShaderDefines;
    fragmentShaderPaths = aFragmentShaderPath;
    fragmentShaderDefines = aFragmentShaderDefines;
    vertexMarkerReplacements = aVertexMarkerReplacements;
    fragmentMarkerReplacements = aFragmentMarkerReplacements;
  }

  /**
   * Package-private shortcut with no defines and no marker replacements.
   */
  ShapeShaderProgram(String[] aVertexShaderPath, String[] aFragmentShaderPath) {
    this(aVertexShaderPath, null, Collections.<String, String>emptyMap(),
         aFragmentShaderPath, null, Collections.<String, String>emptyMap());
  }

  @Override
  public void bind(ILcdGLDrawable aGLDrawable) {
    if (destroyed) {
      throw new IllegalStateException("Shader program was previously destroyed, cannot use it.");
    }

    // Loading needs the drawable's GL, so it happens on the first bind rather than in the
    // constructor.
    if (!initialized) {
      loadShaders(aGLDrawable.getGL());
      initialized = true;
    }
    super.bind(aGLDrawable);
  }

  @Override
  public void unbind(ILcdGLDrawable aGLDrawable) {
    if (destroyed) {
      throw new IllegalStateException("Shader program was previously destroyed, cannot use it.");
    }

    // Unbinding a program that was never bound, and so never loaded, does nothing.
    if (initialized) {
      super.unbind(aGLDrawable);
    }
  }

  @Override
  public void destroy(ILcdGLDrawable aGLDrawable) {
    // GL resources are released only if they were created. destroyed is set either way, so
    // destroying an unbound program still blocks later use, and a second destroy call does nothing
    // further.
    if (initialized) {
      super.destroy(aGLDrawable);
      initialized = false;
    }
    destroyed = true;
  }

  private void loadShaders(ILcdGL aGL) {
    try {
      // Each path becomes its own shader object, and all of them are added to this program before
      // a single attach and link.
      if (vertexShaderPaths != null) {
        List<TLcdPair<String, String>> defines = toDefinePairs(vertexShaderDefines);
        for (String vp : vertexShaderPaths) {
          // Non-empty defines route the source through TLinShaderUtil, which reads it with the
          // defines and marker replacements applied. Null or empty defines go through
          // ShaderFactory with only the marker replacements, so an empty defines array behaves
          // like null.
          if (defines != null && !defines.isEmpty()) {
            add(TLspShader.createVertexShaderFromSourceCode(aGL,
                                                            TLinShaderUtil.readShaderSourceCodeWithDefines(vertexMarkerReplacements, defines, vp)));
          }
          else {
            add(ShaderFactory.createVertexShader(aGL, new String[]{vp}, vertexMarkerReplacements));
          }
        }
      }
      if (fragmentShaderPaths != null) {
        List<TLcdPair<String, String>> defines = toDefinePairs(fragmentShaderDefines);
        for (String fp : fragmentShaderPaths) {
          if (defines != null && !defines.isEmpty()) {
            add(TLspShader.createFragmentShaderFromSourceCode(aGL,
                                                              TLinShaderUtil.readShaderSourceCodeWithDefines(fragmentMarkerReplacements,
                                                                                                             defines, fp)));
          }
          else {
            add(ShaderFactory.createFragmentShader(aGL, new String[]{fp}, fragmentMarkerReplacements));
          }
        }
      }
      // Attaching has to follow every add and precede the link.
      attachShaders(aGL);
      link(aGL);
    }
    catch (Throwable t) {
      // Any failure, including an Error, is rethrown as a RuntimeException whose message lists the
      // vertex and fragment paths and defines.
      throw new RuntimeException("Error while setting up shader (vertex=" + Arrays.toString(vertexShaderPaths) + " + " + Arrays.toString(
          vertexShaderDefines) + ", " +
                                 "fragment=" + Arrays.toString(fragmentShaderPaths) + " + " + Arrays.toString(fragmentShaderDefines),
                                 t);
    }
  }

  /**
   * Turns each name into a (name, null) pair, a define with no value; for example, {"TEXTURE",
   * "HORIZON_FADING"} yields [(TEXTURE, null), (HORIZON_FADING, null)]. Null input returns null
   * and an empty array returns an empty list, and loadShaders treats both as having no defines.
   */
  private List<TLcdPair<String, String>> toDefinePairs(String[] aNames) {
    if (aNames == null) {
      return null;
    }
    List<TLcdPair<String, String>> list = new ArrayList<TLcdPair<String, String>>(aNames.length);
    for (String d : aNames) {
      TLcdPair<String, String> pair = new TLcdPair(d, null);
      list.add(pair);
    }
    return list;
  }
}
