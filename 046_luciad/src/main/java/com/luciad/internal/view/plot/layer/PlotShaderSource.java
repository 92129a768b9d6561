/*
 * Turns a PlotStyle into vertex shader source by filling the placeholders of a template that is
 * read once, when the class loads. createShaderSource writes the style's icon, scale, visibility,
 * color and opacity expressions as GLSL through one shared GlslWriter. It then declares the
 * attributes, uniforms and function sources that the writer collected, and adds defines taken from
 * two flags and the render context. The flags must be set before createShaderSource. The getters
 * expose the writer's icons, attributes and uniforms to the code that feeds the shader.
 */
package com.luciad.internal.view.plot.layer;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.io.IOUtil;
import com.luciad.internal.util.descriptor.AttributeDescriptor;
import com.luciad.internal.util.descriptor.UniformDescriptor;
import com.luciad.internal.view.shader.expression.BuiltinFunction;
import com.luciad.internal.view.shader.expression.GlslWriter;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView.ViewType;
import com.luciad.view.lightspeed.style.PlotStyle;

import java.io.IOException;
import java.util.Collection;
import java.util.List;

/**
 * Class responsible for generating a vertex shader that can be used for painting {@link PlotLayer}s.
 */
public class PlotShaderSource {
  private static final String vertexShaderSource;

  // Load the vertex shader once upfront.
  static {
    // This runs in the static initializer, so a read failure surfaces as
    // ExceptionInInitializerError and the class cannot be used afterwards.
    try {
      vertexShaderSource = IOUtil.convertToString(
        new TLcdInputStreamFactory().createInputStream(
          "com/luciad/view/lightspeed/layer/plots/plotpainter.vp"
        )
      );
    } catch (IOException ioe) {
      throw new RuntimeException(ioe);
    }
  }

  private final PlotStyle style;
  /**
   * Collects what the generated expressions reference; the declaration builders and the getters
   * all read from this writer.
   */
  private final GlslWriter shaderParameters = new GlslWriter();
  private boolean geometryShaderEnabled = false;
  private boolean depthBiasEnabled = false;

  public PlotShaderSource(PlotStyle aStyle) {
    style = aStyle;
  }

  /**
   * Creates the vertex shader source by filling in the expressions of the style, the defines and the attribute,
   * uniform and function declarations in the vertex shader template.
   */
  public String createShaderSource(TLspContext aRenderContext) {

    // The replaceAll chain runs left to right, so all five expressions are generated before the
    // declaration builders read the writer. replaceAll treats each placeholder as a regular
    // expression and treats '$' and '\' in a replacement as special characters. Without an icon
    // expression, the icon slot becomes the literal -1.0.
    String output = vertexShaderSource.replaceAll(
        "__ICON_EXPRESSION__", style.getIconExpression() != null ? shaderParameters.generate(style.getIconExpression()) : "-1.0"
    ).replaceAll(
        "__SCALE_EXPRESSION__", shaderParameters.generate(style.getScaleExpression())
    ).replaceAll(
        "__VISIBILITY_EXPRESSION__", shaderParameters.generate(style.getVisibilityExpression())
    ).replaceAll(
        "__COLOR_EXPRESSION__", shaderParameters.generate(style.getColorExpression())
    ).replaceAll(
        "__OPACITY_EXPRESSION__", shaderParameters.generate(style.getOpacityExpression())
    ).replaceAll(
        "#__DEFINES__", buildDefines(aRenderContext)
    ).replaceAll(
        "#__ATTRIBUTES__", buildAttributeDeclarations()
    ).replaceAll(
        "#__UNIFORMS__", buildUniformDeclarations()
    ).replaceAll(
        "#__FUNCTIONS__", buildFunctionDeclarations()
    );

    return output;
  }

  private String buildDefines(TLspContext aRenderContext) {
    StringBuilder defines = new StringBuilder();
    if (geometryShaderEnabled) {
      defines.append("#define GEOMETRY_SHADER\n");
    }
    if (style.isUseOrientation()) {
      defines.append("#define USE_ORIENTATION\n");
    }
    if (style.getIconExpression() != null) {
      defines.append("#define USE_ICON\n");
    }

    // Decided on each call from the render context, so one source object can yield different
    // shaders for geocentric and other world references.
    if (aRenderContext.getXYZWorldReference() instanceof ILcdGeocentricReference) {
      defines.append("#define USE_GEOCENTRIC\n");
    }
    // Every view type other than 2D gets this define.
    if (aRenderContext.getView().getViewType() != ViewType.VIEW_2D) {
      defines.append("#define USE_EXAGGERATION\n");
    }

    if (depthBiasEnabled) {
      defines.append("#define USE_DEPTH_BIAS\n");
    }

    return defines.toString();
  }

  private String buildUniformDeclarations() {
    Collection<UniformDescriptor> uniformDescriptors = shaderParameters.getUniforms();
    StringBuilder builder = new StringBuilder();

    for (UniformDescriptor uniformDescriptor : uniformDescriptors) {
      // Each uniform gets one declaration line, with its name passed through toUniformName using
      // prefix "u"; attributes below use prefix "a".
      builder.append("uniform ").
          append(GlslUtil.getUniformType(uniformDescriptor.getType())).
          append(" ").
          append(GlslUtil.toUniformName(uniformDescriptor.getName(), "u")).
          append(";\n");
    }

    return builder.toString();
  }

  private String buildAttributeDeclarations() {
    Collection<AttributeDescriptor> uniformDescriptors = shaderParameters.getAttributes();
    StringBuilder builder = new StringBuilder();

    for (AttributeDescriptor aU : uniformDescriptors) {
      builder.append("attribute ").
          append(GlslUtil.getAttributeType(aU.getType())).
          append(" ").
          append(GlslUtil.toUniformName(aU.getName(), "a")).
          append(";\n");
    }

    return builder.toString();
  }

  private String buildFunctionDeclarations() {
    Collection<BuiltinFunction> functions = shaderParameters.getUsedFunctions();
    StringBuilder builder = new StringBuilder();

    for (BuiltinFunction builtinFunction : functions) {
      // Functions with a null source add nothing; the others are separated by a blank line.
      if (builtinFunction.getSource() != null) {
        builder.append(builtinFunction.getSource()).append("\n\n");
      }
    }
    return builder.toString();

  }

  /**
   * Returns the icons used by the expressions of the generated shader.
   *
   * @return a list with the icons used by this shader
   */
  public List<ILcdIcon> getIcons() {
    return shaderParameters.getIcons();
  }

  public Collection<AttributeDescriptor> getAttributes() {
    return shaderParameters.getAttributes();
  }

  public Collection<UniformDescriptor> getUniforms() {
    return shaderParameters.getUniforms();
  }

  /**
   * Read only while createShaderSource builds the defines, so it must be set before the source is
   * generated.
   */
  public void setGeometryShaderEnabled(boolean aGeometryShaderEnabled) {
    geometryShaderEnabled = aGeometryShaderEnabled;
  }

  public void setDepthBiasEnabled(boolean depthBiasEnabled) {
    this.depthBiasEnabled = depthBiasEnabled;
  }

  public boolean isGeometryShaderEnabled() {
    return geometryShaderEnabled;
  }

  private String getPointSizeVariable() {
    return geometryShaderEnabled ? "vPointSize" : "gl_PointSize";
  }

}
