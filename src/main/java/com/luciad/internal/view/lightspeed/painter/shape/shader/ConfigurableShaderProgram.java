/*
 * Builds a GLSL shader program lazily, on the first bind, from vertex and fragment shader source
 * paths, with optional defines and marker replacements. bind compiles every path into its own
 * shader, attaches them all, links once, and then forwards to the superclass; unbind and destroy
 * only reach the superclass after that setup has happened. destroy marks the instance as unusable,
 * and after that bind and unbind throw. A path with a non-empty define list is read with its
 * defines and compiled from source, and any other path is compiled through ShaderFactory. Any
 * setup failure is rethrown as a RuntimeException naming the paths and defines.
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
 * A configurable shader program. Can be configured by providing a combination of vertex shader(s), a fragment shader,
 * defines and marker replacements.
 */
public class ConfigurableShaderProgram extends TLspShaderProgram {

  /**
   * Null means no vertex shaders are added; each entry becomes a separate shader in the program.
   */
  private final String[] vertexShaderPaths;
  private final String[] fragmentShaderPaths;
  /**
   * Set only after createAndLinkShaders returns, so a bind whose setup throws leaves it false and
   * the next bind tries again.
   */
  private boolean initialized = false;
  /**
   * One-way flag: no code here resets it, so a destroyed instance cannot be bound again.
   */
  private boolean destroyed = false;
  /**
   * Each name becomes a define without a value; null or empty selects the ShaderFactory path for
   * every vertex shader.
   */
  private String[] vertexShaderDefines;
  private String[] fragmentShaderDefines;
  /**
   * Passed on both creation paths, so marker replacement applies whether or not defines are given.
   */
  private Map<String, String> vertexMarkerReplacements;
  private Map<String, String> fragmentMarkerReplacements;

  /**
   * An instance can be configured by providing a combination of vertex shader(s), a fragment shader,
   * defines and marker replacements. At least one vertex shader or fragment shader is mandatory.
   *
   * @param aVertexShaderPath           A list of vertex shader paths. String[]
   * @param aVertexShaderDefines        The vertex shader defines. String[]
   * @param aVertexMarkerReplacements   The vertex marker replacements. Map<String, String>
   * @param aFragmentShaderPath         The fragment shader path. String[]
   * @param aFragmentShaderDefines      The fragment shader defines. String[]
   * @param aFragmentMarkerReplacements The fragment marker replacements. Map<String, String>
   */
  public ConfigurableShaderProgram(String[] aVertexShaderPath, String[] aVertexShaderDefines, Map<String, String> aVertexMarkerReplacements,
                                   String[] aFragmentShaderPath, String[] aFragmentShaderDefines, Map<String, String> aFragmentMarkerReplacements) {
    // Only the case where both are null is rejected; empty arrays pass this check.
    if (aVertexShaderPath == null && aFragmentShaderPath == null) {
      throw new IllegalArgumentException("Please provide at least one vertex shader or fragment shader");
    }
    this.vertexShaderPaths = aVertexShaderPath;
    this.vertexShaderDefines = aVertexShaderDefines;
    this.fragmentShaderPaths = aFragmentShaderPath;
    this.fragmentShaderDefines = aFragmentShaderDefines;
    this.vertexMarkerReplacements = aVertexMarkerReplacements;
    this.fragmentMarkerReplacements = aFragmentMarkerReplacements;
  }

  /**
   * No defines and empty replacement maps, so every shader is created through ShaderFactory.
   */
  ConfigurableShaderProgram(String[] aVertexShaderPath, String[] aFragmentShaderPath) {
    this(aVertexShaderPath, null, Collections.<String, String>emptyMap(), aFragmentShaderPath, null, Collections.<String, String>emptyMap());
  }

  @Override
  public void bind(ILcdGLDrawable aGLDrawable) {
    if (destroyed) {
      throw new IllegalStateException("Shader program was previously destroyed, cannot use it.");
    }
    // Compilation waits until here because the GL object is only available from the drawable
    // passed to bind.
    if (!initialized) {
      createAndLinkShaders(aGLDrawable.getGL());
      initialized = true;
    }
    super.bind(aGLDrawable);
  }

  @Override
  public void unbind(ILcdGLDrawable aGLDrawable) {
    if (destroyed) {
      throw new IllegalStateException("Shader program was previously destroyed, cannot use it.");
    }
    // Unbinding a program that was never bound does nothing.
    if (initialized) {
      super.unbind(aGLDrawable);
    }
  }

  @Override
  public void destroy(ILcdGLDrawable aGLDrawable) {
    // Destroying a program that was never bound skips GL cleanup but still marks it destroyed; a
    // repeated destroy call passes without error.
    if (initialized) {
      super.destroy(aGLDrawable);
      initialized = false;
    }
    destroyed = true;
  }

  private void createAndLinkShaders(ILcdGL aGL) {
    try {
      if (vertexShaderPaths != null) {
        List<TLcdPair<String, String>> defines = toDefinePairs(vertexShaderDefines);
        for (String vp : vertexShaderPaths) {
          // Defines {"FOO"} give the list [(FOO, null)], which is non-empty, so the source is read
          // with defines and compiled directly.
          if (defines != null && !defines.isEmpty()) {
            add(TLspShader.createVertexShaderFromSourceCode(aGL, TLinShaderUtil.readShaderSourceCodeWithDefines(vertexMarkerReplacements,
                                                                                                                defines, vp)));
          } else {
            add(ShaderFactory.createVertexShader(aGL, new String[]{vp}, vertexMarkerReplacements));
          }
        }
      }
      if (fragmentShaderPaths != null) {
        List<TLcdPair<String, String>> defines = toDefinePairs(fragmentShaderDefines);
        for (String fp : fragmentShaderPaths) {
          if (defines != null && !defines.isEmpty()) {
            add(TLspShader.createFragmentShaderFromSourceCode(aGL, TLinShaderUtil.readShaderSourceCodeWithDefines(fragmentMarkerReplacements,
                                                                                                                  defines, fp)));
          } else {
            add(ShaderFactory.createFragmentShader(aGL, new String[]{fp}, fragmentMarkerReplacements));
          }
        }
      }
      // Attaching and linking happen only after every vertex and fragment shader has been added.
      attachShaders(aGL);
      link(aGL);
    } catch (Throwable throwable) {
      throw new RuntimeException(
              "Error while setting up shader (vertex=" + Arrays.toString(vertexShaderPaths) +
              " + " + Arrays.toString(vertexShaderDefines) +
              ", fragment=" + Arrays.toString(fragmentShaderPaths) +
              " + " + Arrays.toString(fragmentShaderDefines),
              throwable
      );
    }
  }

  /**
   * Turns {"A", "B"} into [(A, null), (B, null)]; null input returns null, which callers treat the
   * same as an empty list.
   */
  private List<TLcdPair<String, String>> toDefinePairs(String[] aNames) {
    if (aNames == null) {
      return null;
    }
    ArrayList<TLcdPair<String, String>> list = new ArrayList<>(aNames.length);
    for (String name : aNames) {
      TLcdPair<String, String> pair = new TLcdPair<>(name, null);
      list.add(pair);
    }
    return list;
  }
}
