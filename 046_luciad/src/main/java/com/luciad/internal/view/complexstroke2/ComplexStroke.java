/*
 * Turns an ordered list of stroke layers into GLSL fragment shader source, and reports how far the
 * stroke reaches around a line. Results are cached per offset, depth, color and scale. The
 * constructor takes the builder's layers and keeps the non-empty ones. layersFor transforms them
 * for a given offset, depth and color, and both the extent queries and getShaderCode read those
 * transformed layers. Building a shader through emitLayers and assembleShader also records the
 * sampler uniforms that emitLayers collected, and getSamplers reads these back.
 */
package com.luciad.internal.view.complexstroke2;

import com.luciad.internal.view.lightspeed.style.complexstroke.StrokeMethod;
import com.luciad.internal.view.lightspeed.style.complexstroke.StrokeParameter;
import com.luciad.internal.lightspeed.view.asyncgl.ShaderCompiler;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.lightspeed.style.complexstroke.ALspComplexStroke;
import com.luciad.view.lightspeed.style.ComplexStrokedLineStyle;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import static java.lang.Math.max;
import static java.lang.Math.min;

/**
 * Model for strokes with advanced rendering capabilities.
 *
 * Under the hood, these strokes represent an ordered collection of {@link StrokeLayer}s.
 */
public final class ComplexStroke {

  /**
   * Messages are logged under the name of ComplexStrokedLineStyle, not under this class.
   */
  private static final Logger LOG = LoggerFactory.getLogger( ComplexStrokedLineStyle.class.getName() );
  private static final String REGULAR_LABEL = "REGULAR";
  private static final String FALLBACK_LABEL = "FALLBACK";
  /**
   * The name of the variable that holds the result of the decoration stroke in the final shader.
   */
  public static final String RESULT_DECORATION = "result_d";
  /**
   * The name of the variable that holds the result of the regular stroke in the final shader.
   */
  public static final String RESULT_REGULAR = "result_r";
  /**
   * The name of the variable that holds the result of the fallback stroke in the final shader.
   */
  public static final String RESULT_FALLBACK = "result_f";
  /**
   * Copies of the builder's non-empty layers, in builder order; layersFor, shader assembly and
   * equals all keep this order. The builder's copyFrom reads this list directly.
   */
  final ArrayList<StrokeLayer> strokeLayers;
  /**
   * Transformed layers per offset, depth and color. Keys here always have scale 1 and the
   * precision flag false, so scale never splits entries.
   */
  private final ConcurrentHashMap<StrokeKey, List<StrokeLayer>> layerCache = new ConcurrentHashMap<StrokeKey, List<StrokeLayer>>();
  /**
   * Finished shader sources per full key, including scale and the precision flag.
   */
  private final ConcurrentHashMap<StrokeKey, String[]> shaderCache = new ConcurrentHashMap<StrokeKey, String[]>();
  /**
   * Samplers found while building a shader, keyed without the precision flag, so single- and
   * double-precision builds for the same scale, offset, depth and color write the same entry.
   */
  private final ConcurrentHashMap<StrokeKey, List<SafeIdentifier>> samplerCache = new ConcurrentHashMap<StrokeKey, List<SafeIdentifier>>();
  /**
   * Filled on the first getSourceList call and reused afterwards.
   */
  private List<StrokeParameter> usedSources;

  /**
   * True only when the builder asked for local anti-aliasing and no kept layer has a visible
   * stroke; passed to every layer transform.
   */
  final boolean localAA;
  /**
   * Taken from the builder's override when one is set, otherwise the negation of localAA;
   * setEnabled may change it later, and equals and hashCode both read it.
   */
  boolean enabled;

  ComplexStroke(ComplexStrokeBuilder aBuilder) {
    strokeLayers = new ArrayList<StrokeLayer>();
    // Empty layers are dropped; each kept layer goes in as its copy().
    for (StrokeLayer strokeLayer : aBuilder.layers) {
      if (!strokeLayer.isEmpty()) {
        strokeLayers.add(strokeLayer.copy());
      }
    }
    // The default layer, a single fallback stroke of length 100 at location 0, is added only when
    // the builder holds no layers at all, because the test reads the builder's list and not the
    // filtered one.
    if (aBuilder.layers.size() == 0) {
      StrokeLayer layer = new StrokeLayer();
      layer.setFallback(0, ALspComplexStroke.newBuilder().length(100).build());
      strokeLayers.add(layer);
    }
    localAA = aBuilder.localAA && !anyLocalAA(strokeLayers);
    // Example: builder localAA true, no layer with a visible stroke and no override gives localAA
    // true and enabled false.
    enabled = aBuilder.enabledOverride != null ? aBuilder.enabledOverride : !localAA;
  }

  /**
   * Returns whether this stroke is enabled.
   */
  public boolean isEnabled() {
    return enabled;
  }

  public void setEnabled(boolean aEnabled) {
    enabled = aEnabled;
  }

  /**
   * On a cache miss, builds the list by transforming every layer with the localAA flag, offset,
   * depth and color. Two threads that miss at once may each build a list, and the later put
   * replaces the earlier one.
   */
  private List<StrokeLayer> layersFor(double aOffset, int aDepth, Color aColor) {
    StrokeKey strokeKey = new StrokeKey(aOffset, aDepth, aColor);
    List<StrokeLayer> layers = layerCache.get(strokeKey);
    if (layers == null) {
      layers = new ArrayList<StrokeLayer>();
      // The two branches differ only in the flag passed to transform, which always equals localAA.
      if (localAA) {
        for (StrokeLayer originalLayer : strokeLayers) {
          layers.add(originalLayer.transform(true, aOffset, aDepth, aColor));
        }
      } else {
        for (StrokeLayer originalLayer : strokeLayers) {
          layers.add(originalLayer.transform(false, aOffset, aDepth, aColor));
        }
      }
      layerCache.put(strokeKey, layers);
    }
    return layers;
  }

  /**
   * Returns the fragment shader code used when rendering this stroke.
   *
   * @param aScale           the scale factor
   * @param aOffset          the offset
   * @param aDoublePrecision true if we need double precision in the shader,
   *                         false otherwise
   * @param aDepth           the depth for which to retrieve the shader parameters
   * @param aColor           the color for which to retrieve the shader code
   * @return the shader code used when rendering this stroke.
   */
  public String[] getShaderCode(double aScale, double aOffset, boolean aDoublePrecision, int aDepth, Color aColor) {
    // The key includes the precision flag, so single- and double-precision sources for the same
    // parameters are cached apart.
    StrokeKey strokeKey = new StrokeKey(aScale, aOffset, aDoublePrecision, aDepth, aColor);
    String[] shaderCode = shaderCache.get(strokeKey);
    if (shaderCode == null) {
      // The resource list is built once per instance and shared by every shader variant.
      List<StrokeParameter> usedSourceList = getSourceList();
      shaderCode = aDoublePrecision ?
                   buildDoublePrecisionShader(aScale, aOffset, aDepth, aColor, usedSourceList) :
                   buildShader(aScale, aOffset, aDepth, aColor, usedSourceList);
      shaderCache.put(strokeKey, shaderCode);
    }
    return shaderCode;
  }

  /**
   * Single-precision path. Assembles the source from the cached transformed layers, then stores
   * the collected samplers under a key without the precision flag, which is where getSamplers
   * looks.
   */
  private String[] buildShader(double aScale,
                               double aOffset,
                               int aDepth,
                               Color aColor,
                               List<StrokeParameter> aUsedResources) {
    // LinkedHashMap keeps insertion order, so the sampler uniform declarations and the list stored
    // in samplerCache follow the order in which layers registered them.
    Map<String, SafeIdentifier> samplers = new LinkedHashMap<String, SafeIdentifier>();
    String[] shaderCode = assembleShader(
        layersFor(aOffset, aDepth, aColor),
        aUsedResources,
        samplers,
        false,
        aScale,
        aOffset);
    StrokeKey strokeKey = new StrokeKey(aScale, aOffset, aDepth, aColor);
    samplerCache.put(strokeKey, new ArrayList<SafeIdentifier>(samplers.values()));
    // The numbered source and this stroke's description are built only when debug logging is on.
    if (LOG.isDebugEnabled()) {
      String numberedSource = ShaderCompiler.numberSourceLines(shaderCode);
      LOG.debug("Shader code: \n" + numberedSource + "\n");
      LOG.debug(toString());
    }
    return shaderCode;
  }

  /**
   * Same as buildShader, except that assembleShader is told to define DOUBLE_PRECISION.
   */
  private String[] buildDoublePrecisionShader(double aScale,
                                              double aOffset,
                                              int aDepth, Color aColor,
                                              List<StrokeParameter> aUsedResources) {
    Map<String, SafeIdentifier> samplers = new LinkedHashMap<String, SafeIdentifier>();
    String[] shaderCode = assembleShader(
        layersFor(aOffset, aDepth, aColor),
        aUsedResources,
        samplers,
        true,
        aScale,
        aOffset
    );
    StrokeKey strokeKey = new StrokeKey(aScale, aOffset, aDepth, aColor);
    samplerCache.put(strokeKey, new ArrayList<SafeIdentifier>(samplers.values()));
    if (LOG.isDebugEnabled()) {
      String numberedSource = ShaderCompiler.numberSourceLines(shaderCode);
      LOG.debug("Shader code: \n" + numberedSource + "\n");
      LOG.debug(toString());
    }
    return shaderCode;
  }

  /**
   * Calls getShaderCode first, because samplerCache is filled only as a side effect of building a
   * shader. The flag passed is false, so a miss builds a single-precision shader, and its samplers
   * overwrite this entry.
   */
  public List<SafeIdentifier> getSamplers(double aScale, double aOffset, int aDepth, Color aColor) {
    StrokeKey strokeKey = new StrokeKey(aScale, aOffset, aDepth, aColor);
    getShaderCode(strokeKey.scale, strokeKey.offset, strokeKey.doublePrecision, strokeKey.depth, strokeKey.color);
    return samplerCache.get(strokeKey);
  }

  /**
   * Unions the resources reported by every layer in a HashSet, so duplicates collapse. The list
   * order follows the set's iteration order, and assembleShader declares the resource uniforms in
   * that same order.
   */
  public List<StrokeParameter> getSourceList() {
    if (usedSources == null) {
      HashSet<StrokeParameter> allResources = new HashSet<StrokeParameter>();
      for (StrokeLayer strokeLayer : strokeLayers) {
        strokeLayer.collectResources(allResources);
      }
      usedSources = new ArrayList<StrokeParameter>(allResources);
    }
    return usedSources;
  }

  /**
   * Largest positive extent over the transformed layers at this scale, never below 0; for example,
   * layer values 2.5 and -1 give 2.5, and no layers give 0.
   */
  public double getMaxLeftStart(double aScale, double aOffset, int aDepth, Color aColor) {
    double maxLeftStart = 0;
    List<StrokeLayer> layers = layersFor(aOffset, aDepth, aColor);
    for (int i = 0; i < layers.size(); i++) {
      maxLeftStart = max(maxLeftStart, layers.get(i).getPositiveExtent(aScale));
    }
    return maxLeftStart;
  }

  /**
   * Same as getMaxLeftStart, but over each layer's negative extent.
   */
  public double getMaxLeftEnd(double aScale, double aOffset, int aDepth, Color aColor) {
    double maxLeftEnd = 0;
    List<StrokeLayer> layers = layersFor(aOffset, aDepth, aColor);
    for (int i = 0; i < layers.size(); i++) {
      maxLeftEnd = max(maxLeftEnd, layers.get(i).getNegativeExtent(aScale));
    }
    return maxLeftEnd;
  }

  /**
   * Largest positive offset over the transformed layers, floored at 0.
   */
  public double getMaxRightStart(double aScale, double aOffset, int aDepth, Color aColor) {
    double maxRightStart = 0;
    List<StrokeLayer> layers = layersFor(aOffset, aDepth, aColor);
    for (int i = 0; i < layers.size(); i++) {
      maxRightStart = max(maxRightStart, layers.get(i).getPositiveOffset(aScale));
    }
    return maxRightStart;
  }

  /**
   * Largest negative offset over the transformed layers, floored at 0.
   */
  public double getMaxRightEnd(double aScale, double aOffset, int aDepth, Color aColor) {
    double maxRightEnd = 0;
    List<StrokeLayer> layers = layersFor(aOffset, aDepth, aColor);
    for (int i = 0; i < layers.size(); i++) {
      maxRightEnd = max(maxRightEnd, layers.get(i).getNegativeOffset(aScale));
    }
    return maxRightEnd;
  }

  /**
   * Starts at 1, so the result is at least 1 even when every layer reports less; for example, 0.4
   * and 0.7 give 1, while 0.4 and 3 give 3.
   */
  public double getMaxExtent(double aScale, double aOffset, int aDepth, Color aColor) {
    double max = 1;
    List<StrokeLayer> layers = layersFor(aOffset, aDepth, aColor);
    for (int i = 0; i < layers.size(); i++) {
      max = max(max, layers.get(i).getMaxExtent(aScale));
    }
    return max;
  }

  /**
   * Mirror of getMaxExtent: starts at -1 and keeps the smallest value, so the result is at most
   * -1.
   */
  public double getMinExtent(double aScale, double aOffset, int aDepth, Color aColor) {
    double min = -1;
    List<StrokeLayer> layers = layersFor(aOffset, aDepth, aColor);
    for (int i = 0; i < layers.size(); i++) {
      min = min(min, layers.get(i).getMinExtent(aScale));
    }
    return min;
  }

  /**
   * True as soon as one layer has a visible stroke; the constructor uses a true result to switch
   * local anti-aliasing off.
   */
  private static boolean anyLocalAA(List<StrokeLayer> aLayers) {
    for (int i = 0; i < aLayers.size(); i++) {
      StrokeLayer layer = aLayers.get(i);
      if (layer.hasVisibleStroke()) {
        return true;
      }
    }
    return false;
  }

  public static ComplexStrokeBuilder newBuilder() {
    return new ComplexStrokeBuilder();
  }

  /**
   * Builder seeded with copies of this stroke's layers, its localAA flag, and its enabled state as
   * the override.
   */
  public ComplexStrokeBuilder toBuilder() {
    return new ComplexStrokeBuilder().copyFrom(this);
  }

  /**
   * Compares localAA, enabled and the layer lists in order. The caches and the source list are
   * left out, so equality does not depend on what has been cached.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    ComplexStroke that = (ComplexStroke) o;

    if (localAA != that.localAA) {
      return false;
    }
    if (enabled != that.enabled) {
      return false;
    }

    if (!(strokeLayers != null ? strokeLayers.equals(that.strokeLayers) : that.strokeLayers == null)) {
      return false;
    }

    return true;
  }

  /**
   * Uses the same three fields as equals, so equal strokes hash alike.
   */
  @Override
  public int hashCode() {
    int result = strokeLayers != null ? strokeLayers.hashCode() : 0;
    result = 31 * result + (localAA ? 1 : 0);
    result = 31 * result + (enabled ? 1 : 0);
    return result;
  }

  /**
   * Assembles the complete shader code.
   */
  private static String[] assembleShader(List<StrokeLayer> aLayers,
                                         List<StrokeParameter> aUsedResources,
                                         Map<String, SafeIdentifier> aSamplers,
                                         boolean aDoublePrecisionEnabled,
                                         double aScale,
                                         double aOffset) {
    // Layer code and the main function body are indented one level.
    int indent = 1;
    ArrayList<String> layerCode = new ArrayList<String>();
    HashSet<StrokeMethod> featuresUsed = new HashSet<StrokeMethod>();

    // Must run before the uniform and helper sections below. It fills aSamplers, which the sampler
    // uniforms read, and featuresUsed, which emitHelperFunctions reads. The one-element array is a
    // counter that appendShaderCode can update across layers.
    boolean anyLayers = emitLayers(aLayers, layerCode, featuresUsed, aSamplers, indent, aScale, aOffset, new int[]{0});

    List<String> mainFunctionCode = new ArrayList<String>();
    // Shader entry point; the code from emitLayers reads its parameters aUV, aMaxU, aAtStart and
    // aAtEnd.
    mainFunctionCode.add("vec4 evaluateStroke( t_vec2 aUV, t_fp aStartPointU, t_fp aEndPointU, t_fp aAtStart, t_fp aAtEnd, t_fp aStartAngleU, t_fp aEndAngleU, t_fp aMaxU, t_fp aMinV, t_fp aMaxV ) {\n");
    if (anyLayers) {
      String indentPrefix = ShaderSnippets.indent(indent);

      // Result variables are declared only for the stroke kinds some layer has. combineResults
      // uses the same three flags, so it names only declared variables.
      boolean hasDecoration = hasDecoration(aLayers);
      boolean hasRegular = hasRegular(aLayers);
      boolean hasFallback = hasFallback(aLayers);

      if (hasDecoration) {
        mainFunctionCode.add(indentPrefix + "vec4 " + ComplexStroke.RESULT_DECORATION + " = vec4( 0.0 );\n");
      }
      if (hasRegular) {
        mainFunctionCode.add(indentPrefix + "vec4 " + ComplexStroke.RESULT_REGULAR + " = vec4( 0.0 );\n");
      }
      if (hasFallback) {
        mainFunctionCode.add(indentPrefix + "vec4 " + ComplexStroke.RESULT_FALLBACK + " = vec4( 0.0 );\n");
      }
      // halo_result is declared in every case because the final return reads it.
      mainFunctionCode.add(indentPrefix + "vec4 halo_result = vec4( 0.0 );\n");
      mainFunctionCode.addAll(layerCode);

      // The linear stroke result
      mainFunctionCode.add(indentPrefix + "vec4 result = " + combineResults(hasDecoration, hasRegular, hasFallback) + ";\n");

      // Combine with the halo result
      mainFunctionCode.add(indentPrefix + "return " + ShaderSnippets.blendWithoutHalo("halo_result", "result") + ";\n");
    } else {
      // With no layer code, the function returns an all-zero color.
      mainFunctionCode.add("  return vec4( 0.0 );\n");
    }
    mainFunctionCode.add("}\n");

    List<String> core = new ArrayList<String>();
    core.add("#version 110\n");
    core.add("\n");

    if (aDoublePrecisionEnabled) {
      // Explicitly define it, so the #ifdef below selects the double precision types
      core.add("#define DOUBLE_PRECISION 1\n");
    }
    // The type macros map to double types only when the define above is present; otherwise they
    // map to float types.
    core.add("#ifdef DOUBLE_PRECISION\n");
    core.add("#extension GL_ARB_gpu_shader_fp64 : enable\n");
    core.add("#define t_fp double\n");
    core.add("#define t_vec3 dvec3\n");
    core.add("#define t_vec2 dvec2\n");
    core.add("#else\n");
    core.add("#define t_fp float\n");
    core.add("#define t_vec3 vec3\n");
    core.add("#define t_vec2 vec2\n");
    core.add("#endif\n");

    core.add("uniform vec4 uReferencePointPixel;\n");

    for (SafeIdentifier sampler : aSamplers.values()) {
      core.add("uniform sampler2D " + sampler.getUniformName() + ";\n");
    }

    // Each resource gets a sampler uniform named by its toString; LINE_PARAMETER also adds the
    // viewport and local origin uniforms.
    for (StrokeParameter resource : aUsedResources) {
      core.add("uniform sampler2D " + resource.toString() + ";\n");
      if (resource == StrokeParameter.LINE_PARAMETER) {
        core.add("uniform vec2 uViewport;\n");
        core.add("uniform vec3 localOrigin;\n");
      }
    }

    core.add("\n");

    // Emits helper functions for the reported features, placed before the main function that calls
    // them.
    ShaderSnippets.emitHelperFunctions(aOffset, core, featuresUsed);

    core.addAll(mainFunctionCode);

    return core.toArray(new String[core.size()]);
  }

  /**
   * Nests the blends with decoration innermost, then regular, then fallback outermost, and skips
   * absent kinds; for example, regular plus fallback gives blendWithoutHalo(result_f, result_r).
   * With none of the three it throws, which happens only when some layer emitted code but no layer
   * reports any kind.
   */
  private static String combineResults(boolean aHasDecoration,
                                       boolean aHasRegular,
                                       boolean aHasFallback) {
    if (aHasDecoration) {
      if (aHasRegular) {
        if (aHasFallback) {
          return ShaderSnippets.blendWithoutHalo(RESULT_FALLBACK, "( " + ShaderSnippets.blendWithoutHalo(ComplexStroke.RESULT_REGULAR, RESULT_DECORATION) + " )");
        } else {
          return ShaderSnippets.blendWithoutHalo(ComplexStroke.RESULT_REGULAR, RESULT_DECORATION);
        }
      } else {
        if (aHasFallback) {
          return ShaderSnippets.blendWithoutHalo(RESULT_FALLBACK, RESULT_DECORATION);
        } else {
          return RESULT_DECORATION;
        }
      }
    } else {
      if (aHasRegular) {
        if (aHasFallback) {
          return ShaderSnippets.blendWithoutHalo(RESULT_FALLBACK, ComplexStroke.RESULT_REGULAR);
        } else {
          return ComplexStroke.RESULT_REGULAR;
        }
      } else {
        if (aHasFallback) {
          return RESULT_FALLBACK;
        } else {
          throw new IllegalArgumentException("ALspComplexStroke should have at least a fallback, regular or decoration stroke.");
        }
      }
    }
  }

  /**
   * Any layer with infos counts as a decoration, which decides whether result_d is declared.
   */
  private static boolean hasDecoration(List<StrokeLayer> aLayers) {
    for (int i = 0; i < aLayers.size(); i++) {
      if (aLayers.get(i).hasInfos()) {
        return true;
      }
    }
    return false;
  }

  private static boolean hasRegular(List<StrokeLayer> aLayers) {
    for (int i = 0; i < aLayers.size(); i++) {
      if (aLayers.get(i).hasRegularInfos()) {
        return true;
      }
    }
    return false;
  }

  private static boolean hasFallback(List<StrokeLayer> aLayers) {
    for (int i = 0; i < aLayers.size(); i++) {
      if (aLayers.get(i).hasFallback()) {
        return true;
      }
    }
    return false;
  }

  /**
   * Emits each layer's code after a preamble that resets the shared working variables, and returns
   * whether any layer added code. Layers that add nothing contribute no lines, so the first layer
   * that does add code declares the variables. Later layers only reassign them, because GLSL
   * forbids a second declaration in one scope.
   */
  private static boolean emitLayers(List<StrokeLayer> aLayers,
                                    List<String> aSourceLines,
                                    Set<StrokeMethod> aFeaturesUsed,
                                    Map<String, SafeIdentifier> aSamplers,
                                    int aIndent,
                                    double aScale,
                                    double aOffset,
                                    int[] aNestedScopeLevel) {
    boolean strokeEnabled = false;
    String indentPrefix = ShaderSnippets.indent(aIndent);
    boolean isRegular;
    boolean isFirstLayer = true;
    // Tracked apart from isFirstLayer because only regular layers declare the regular variables.
    boolean isFirstRegularLayer = isFirstLayer;
    List<String> buildup = new ArrayList<String>();
    for (StrokeLayer layer : aLayers) {
      List<String> sourceLines = new ArrayList<String>();
      // Code goes to a per-layer list first, so it can be placed after the preamble built below.
      boolean shaderCodeAdded = layer.appendShaderCode(sourceLines, aFeaturesUsed, aSamplers, aIndent, aScale, aNestedScopeLevel);
      strokeEnabled = strokeEnabled | shaderCodeAdded;

      if (shaderCodeAdded) {
        double maxLeftStart = layer.getPositiveExtent(aScale);
        double maxLeftEnd = layer.getNegativeExtent(aScale);
        double maxRightStart = layer.getPositiveOffset(aScale);
        double maxRightEnd = layer.getNegativeOffset(aScale);

        // Available room on the left and right side, with a small offset-dependent margin
        String leftExtent = ShaderSnippets.extentExpression(maxLeftStart, maxLeftEnd);
        String rightExtent = ShaderSnippets.extentExpression(maxRightStart, maxRightEnd);
        // Room before and after position s, plus a margin of 0.001 times the offset, plus the
        // layer extent scaled by aAtStart or aAtEnd; for offset 20 the margin is 0.02.
        String availableLeft = "s + " + ShaderSnippets.fpLiteral(0.001 * aOffset) + " + aAtStart * " + leftExtent;
        String availableRight = "aMaxU - s + " + ShaderSnippets.fpLiteral(0.001 * aOffset) + " + aAtEnd * " + rightExtent;

        if (isFirstLayer) {
          buildup.add(indentPrefix + "bool fallback = true;\n");
          buildup.add(indentPrefix + "bool tempStrokeOmitted = false;\n");
          buildup.add(indentPrefix + "t_fp availableL = " + availableLeft + ";\n");
          buildup.add(indentPrefix + "t_fp availableR = " + availableRight + ";\n");
          buildup.add(indentPrefix + "t_fp availableBetweenL = " + ShaderSnippets.fpLiteral(-1) + ";\n");
          buildup.add(indentPrefix + "t_fp availableBetweenR = " + ShaderSnippets.fpLiteral(-1) + ";\n");
          isFirstLayer = false;
        } else {
          buildup.add(indentPrefix + "fallback = true;\n");
          buildup.add(indentPrefix + "availableL = " + availableLeft + ";\n");
          buildup.add(indentPrefix + "availableR = " + availableRight + ";\n");
          buildup.add(indentPrefix + "availableBetweenL = " + ShaderSnippets.fpLiteral(-1) + ";\n");
          buildup.add(indentPrefix + "availableBetweenR = " + ShaderSnippets.fpLiteral(-1) + ";\n");
        }
        isRegular = layer.hasRegularInfos();
        if (isRegular) {
          if (isFirstRegularLayer) {
            buildup.add(indentPrefix + "bool regular = true;\n");
            buildup.add(indentPrefix + "t_fp availableRegularL = availableL;\n");
            buildup.add(indentPrefix + "t_fp availableRegularR = availableR;\n");
            buildup.add(indentPrefix + "t_fp availableRegularBetweenL = " + ShaderSnippets.fpLiteral(-1) + ";\n");
            buildup.add(indentPrefix + "t_fp availableRegularBetweenR = " + ShaderSnippets.fpLiteral(-1) + ";\n");
            isFirstRegularLayer = false;
          } else {
            buildup.add(indentPrefix + "regular = true;\n");
            buildup.add(indentPrefix + "availableRegularL = availableL;\n");
            buildup.add(indentPrefix + "availableRegularR = availableR;\n");
            buildup.add(indentPrefix + "availableRegularBetweenL = " + ShaderSnippets.fpLiteral(-1) + ";\n");
            buildup.add(indentPrefix + "availableRegularBetweenR = " + ShaderSnippets.fpLiteral(-1) + ";\n");
          }
        }

        buildup.addAll(sourceLines);
      }
    }
    // The declaration of rs, s and t has to come before the buildup, whose availability
    // expressions read s.
    if (strokeEnabled) {
      aSourceLines.add(indentPrefix + "t_fp rs, s = aUV.x, t = aUV.y;\n");
      aSourceLines.addAll(buildup);
    }
    return strokeEnabled;
  }

  @Override
  public String toString() {
    return "TLspComplexStroke{" +
           "StrokeLayers=" + strokeLayers +
           '}';
  }
}
