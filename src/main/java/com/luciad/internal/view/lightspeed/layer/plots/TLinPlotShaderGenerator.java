/*
 * Produces a vertex shader source for a plot style: a template resource has placeholder tokens
 * replaced by GLSL compiled from the style's icon, scale, visibility, color and opacity
 * expressions, plus generated defines and declarations of attributes, uniforms and functions. The
 * expression writer is shared state: what it collects while compiling feeds the declarations and
 * is exposed to callers through the getters. The geometry-shader and depth-bias flags are read
 * during generation, so set them before calling generateShader.
 */
package com.luciad.internal.view.lightspeed.layer.plots;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.io.TLinIOUtil;
import com.luciad.internal.util.expression.ALinAttribute;
import com.luciad.internal.util.expression.TLinParameter;
import com.luciad.internal.view.lightspeed.layer.plots.expressions.ExpressionFunction;
import com.luciad.internal.view.lightspeed.layer.plots.expressions.GlslExpressionWriter;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.TLspPlotStyle;

import java.io.IOException;
import java.util.Collection;
import java.util.List;

/**
 * Generates the shader for the {@link TLspPlotStyle}.
 */
public class TLinPlotShaderGenerator {

  private static final String shaderTemplate;

  static {
    try {
      // Loaded once when the class initializes; an IOException is rethrown unchecked, so a missing
      // template makes class initialization fail.
      shaderTemplate = TLinIOUtil.convertToString(new TLcdInputStreamFactory().createInputStream("com/luciad/view/lightspeed/layer/plots/plotpainter.vp"));
    } catch (IOException aE) {
      throw new RuntimeException(aE);
    }
  }

  private final GlslExpressionWriter expressionCompiler = new GlslExpressionWriter();
  private final TLspPlotStyle style;
  private boolean useGeometryShader = false;
  private boolean useDepthBias = false;

  public TLinPlotShaderGenerator(TLspPlotStyle aStyle) {
    style = aStyle;
  }

  public String generateShader(TLspContext aContext) {
    String shaderSource = shaderTemplate;
    // The replaceAll calls run in order, so all five expressions pass through the writer before
    // the attribute, uniform and function declarations are built from what it collected;
    // replaceAll treats backslashes and dollar signs in the replacement text specially.
    return shaderSource
        .replaceAll("__ICON_EXPRESSION__", style.getIcon() != null ? expressionCompiler.toGlsl(style.getIcon()) : "-1.0")
        .replaceAll("__SCALE_EXPRESSION__", expressionCompiler.toGlsl(style.getScale()))
        .replaceAll("__VISIBILITY_EXPRESSION__", expressionCompiler.toGlsl(style.getVisibility()))
        .replaceAll("__COLOR_EXPRESSION__", expressionCompiler.toGlsl(style.getColor()))
        .replaceAll("__OPACITY_EXPRESSION__", expressionCompiler.toGlsl(style.getOpacity()))
        .replaceAll("#__DEFINES__", buildDefines(aContext))
        .replaceAll("#__ATTRIBUTES__", buildAttributes())
        .replaceAll("#__UNIFORMS__", buildUniforms())
        .replaceAll("#__FUNCTIONS__", buildFunctions());
  }

  private String buildDefines(TLspContext aContext) {
    StringBuilder s = new StringBuilder();
    if (useGeometryShader) {
      s.append("#define GEOMETRY_SHADER\n");
    }
    if (style.usesOrientation()) {
      s.append("#define USE_ORIENTATION\n");
    }
    if (style.getIcon() != null) {
      s.append("#define USE_ICON\n");
    }
    if (aContext.getXYZWorldReference() instanceof ILcdGeocentricReference) {
      s.append("#define USE_GEOCENTRIC\n");
    }
    // Any view type other than 2D, not only 3D, enables exaggeration.
    if (aContext.getView().getViewType() != ILspView.ViewType.VIEW_2D) {
      s.append("#define USE_EXAGGERATION\n");
    }
    if (useDepthBias) {
      s.append("#define USE_DEPTH_BIAS\n");
    }
    return s.toString();
  }

  private String buildUniforms() {
    Collection<TLinParameter> aParameters = expressionCompiler.getCollectedParameters();
    StringBuilder aBuffy = new StringBuilder();
    for (TLinParameter parameter : aParameters) {
      // The u prefix matches setAsUniform, so a parameter max_height of type Float is declared as
      // uniform float umaxheight; attributes likewise get the a prefix.
      aBuffy.append("uniform ").append(TLinGLTypeAdapter.glslParameterType(parameter.getType())).append(" ").append(TLinGLTypeAdapter.glslName(parameter.getName(), "u")).append(";\n");
    }
    return aBuffy.toString();
  }

  private String buildAttributes() {
    Collection<ALinAttribute> aAttributes = expressionCompiler.getCollectedAttributes();
    StringBuilder aBuffy = new StringBuilder();
    for (ALinAttribute attribute : aAttributes) {
      aBuffy.append("attribute ").append(TLinGLTypeAdapter.glslAttributeType(attribute.getType())).append(" ").append(TLinGLTypeAdapter.glslName(attribute.getName(), "a")).append(";\n");
    }
    return aBuffy.toString();
  }

  private String buildFunctions() {
    Collection<ExpressionFunction> aFunctions = expressionCompiler.getFunctions();
    StringBuilder aBuffy = new StringBuilder();
    for (ExpressionFunction func : aFunctions) {
      // Functions without a definition add nothing; each definition is followed by a blank line.
      if (func.getDefinition() != null) {
        aBuffy.append(func.getDefinition()).append("\n\n");
      }
    }
    return aBuffy.toString();
  }

  public List<ILcdIcon> getIconMap() {
    return expressionCompiler.getIconMap();
  }

  public Collection<ALinAttribute> getCollectedAttributes() {
    return expressionCompiler.getCollectedAttributes();
  }

  public Collection<TLinParameter> getCollectedParameters() {
    return expressionCompiler.getCollectedParameters();
  }

  public void setUseGeometryShader(boolean aGeometryShader) {
    this.useGeometryShader = aGeometryShader;
  }

  public void setUseDepthBias(boolean aDepthBias) {
    this.useDepthBias = aDepthBias;
  }

  public boolean isUseGeometryShader() {
    return useGeometryShader;
  }

  private String getPointSizeVariable() {
    // Names the variable receiving the point size: vPointSize when the geometry shader flag is on,
    // otherwise the built-in gl_PointSize.
    return useGeometryShader ? "vPointSize" : "gl_PointSize";
  }
}
