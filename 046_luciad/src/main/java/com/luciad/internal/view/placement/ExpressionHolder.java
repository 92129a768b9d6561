/*
 * Compiles the expressions of an IconStyle into GLSL snippets once, when it is constructed, and
 * serves them as StyleParameters. The constructor passes every expression through one shared
 * GlslWriter and stores each result under a placeholder key in expressionMap. It then asks that
 * same writer for the attribute, uniform and function declarations, and the getters only read back
 * what the writer gathered. A parameter listener exists only when the style's source is a
 * PointStyle, and configureParameterChangeListener registers a layer with it.
 */
package com.luciad.internal.view.placement;

import com.luciad.internal.util.glsl.AttributeDescriptor;
import com.luciad.internal.util.glsl.UniformDescriptor;
import com.luciad.internal.view.shader.expression.BuiltinFunction;
import com.luciad.internal.view.shader.expression.GlslWriter;
import com.luciad.internal.view.style.ParameterInvalidator;
import com.luciad.internal.view.style.StyleParameters;
import com.luciad.internal.view.style.StyleParametersFactory;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.style.PointStyle;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds a {@link GlslWriter} for the expressions of an {@link IconStyle}
 * and the shader code snippets generated from them.
 */
class ExpressionHolder implements StyleParameters {
  /**
   * All generate calls below go through this one writer, so its attribute, uniform and function
   * collections describe every snippet stored in expressionMap.
   */
  GlslWriter expressionCompiler = new GlslWriter();
  /**
   * Keys are placeholder tokens and values are the GLSL text produced for each, including the
   * three declaration blocks.
   */
  Map<String, String> expressionMap = new HashMap<String, String>();
  ParameterInvalidator parameterListener;

  ExpressionHolder(IconStyle style) {
    configure(
        style.getElevationMode(),
        style.getIcon(),
        style.getWorldSize(),
        style.getOffsetX(),
        style.getOffsetY(),
        style.getMinSize(),
        style.getModulationColor(),
        style.getModulationAlpha(),
        style.getScale(),
        style.getVisible());

    // Order matters here: the three declaration entries at the end are built only after every
    // expression has been handed to the writer.
    expressionMap.put("__WORLD_SIZE_EXPRESSION__", expressionCompiler.generate(style.getWorldSize()));
    expressionMap.put("__OFFSET_X_EXPRESSION__", expressionCompiler.generate(style.getOffsetX()));
    expressionMap.put("__OFFSET_Y_EXPRESSION__", expressionCompiler.generate(style.getOffsetY()));
    expressionMap.put("__MIN_SIZE_EXPRESSION__", expressionCompiler.generate(style.getMinSize()));
    // The icon snippet is chosen by iconExpression rather than generated directly, because a view
    // IconStyle source uses a fixed variable name instead.
    expressionMap.put("__ICON_EXPRESSION__", iconExpression(style));
    expressionMap.put("__COLOR_EXPRESSION__", expressionCompiler.generate(style.getModulationColor()));
    expressionMap.put("__OPACITY_EXPRESSION__", expressionCompiler.generate(style.getModulationAlpha()));
    expressionMap.put("__SCALE_EXPRESSION__", expressionCompiler.generate(style.getScale()));
    expressionMap.put("__VISIBILITY_EXPRESSION__", expressionCompiler.generate(style.getVisible()));
    expressionMap.put("#__ATTRIBUTES___", expressionCompiler.buildAttributeDeclarations());
    expressionMap.put("#__UNIFORMS__", expressionCompiler.buildUniformDeclarations());
    expressionMap.put("#__FUNCTIONS__", expressionCompiler.buildFunctionSources());
    if (style.getSource() instanceof PointStyle) {
      PointStyle pointStyle = (PointStyle) style.getSource();
      // Only a PointStyle source gets a listener; for any other source parameterListener stays
      // null, and configureParameterChangeListener then does nothing.
      parameterListener = StyleParametersFactory.getFriendAccessor().getParameterListener(pointStyle, expressionCompiler.getUniforms());
    }
  }

  @Override
  public Collection<AttributeDescriptor> getStyleTargetTypes() {
    return expressionCompiler.getAttributes();
  }

  @Override
  public Collection<UniformDescriptor> getTargetDescriptors() {
    return expressionCompiler.getUniforms();
  }

  @Override
  public Collection<BuiltinFunction> getTargetProcessors() {
    return expressionCompiler.getUsedFunctions();
  }

  @Override
  public Map<String, String> getProperties() {
    return expressionMap;
  }

  @Override
  public void configureParameterChangeListener(ILspLayer viewLayer) {
    if (parameterListener != null) {
      parameterListener.addParameter(viewLayer);
    }
  }

  /**
   * Returns "iconIdOffset" for a view IconStyle source, generated code for any other source with
   * an icon, and the literal "-1.0" when the icon expression is null.
   */
  private String iconExpression(IconStyle style) {
    if (style.getIcon() != null) {
      if (style.getSource() instanceof com.luciad.view.lightspeed.style.IconStyle) {
        // Icon styles refer to their icon through the icon id offset.
        return "iconIdOffset";
      }else{
        // Generating the icon from its expression is expected only for the style at index 0.
        assert style.getIndex()==0;
        return expressionCompiler.generate(style.getIcon());
      }
    } else {
      return "-1.0";
    }
  }
}
