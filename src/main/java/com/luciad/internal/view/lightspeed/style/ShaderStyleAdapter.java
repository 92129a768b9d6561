/*
 * Turns the color, opacity and visibility expressions of a parameterized fill or line style into
 * GLSL snippets, stored as named placeholder tokens for a shader template. Construction validates
 * the expressions and writes each one to GLSL through one shared writer. That writer also gathers
 * the attributes, parameters and helper functions they use, and every token is then built from
 * those results. Fragment-side snippets have attribute names rewritten to their varying names.
 * Changes of collected parameters go to a registrar created for the style; layers join that
 * registrar through configureParameterChangeListener.
 */
package com.luciad.internal.view.lightspeed.style;

import com.luciad.internal.util.expression.ALinAttribute;
import com.luciad.internal.util.expression.ILinExpression;
import com.luciad.internal.util.expression.TLinParameter;
import com.luciad.internal.view.lightspeed.layer.plots.TLinGLTypeAdapter;
import com.luciad.internal.view.lightspeed.layer.plots.expressions.ExpressionFunction;
import com.luciad.internal.view.lightspeed.layer.plots.expressions.GlslExpressionValidator;
import com.luciad.internal.view.lightspeed.layer.plots.expressions.GlslExpressionWriter;
import com.luciad.util.expression.ILcdExpression;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle;
import com.luciad.view.lightspeed.style.TLspParameterizedFillStyle;
import com.luciad.view.lightspeed.style.TLspParameterizedLineStyle;

import java.awt.Color;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Builds GLSL shader tokens from the color, opacity and visibility expressions of a parameterized style.
 */
public class ShaderStyleAdapter implements ParameterizedStyleSource {
  /**
   * Shared by all three expressions, so its collected attributes, parameters and functions are the
   * union of what they use.
   */
  GlslExpressionWriter expressionCollector = new GlslExpressionWriter();
  String colorExpression; // can be resolved to color
  String opacityExpression; // can be resolved to float
  String visibilityExpression; // can be resolved to boolean

  ParameterizedStyleSource.StyleLayerRegistrar layerRegistrar;

  private Map<String, String> shaderTokens;

  /**
   * Creates a shader style source from the given fill style.
   *
   * @param aFillStyle the style to derive from
   */
  public ShaderStyleAdapter(TLspParameterizedFillStyle aFillStyle) {
    this(aFillStyle, aFillStyle.getColor(), aFillStyle.getOpacity(), aFillStyle.getVisibility());
  }

  /**
   * Creates a shader style source from the given line style.
   *
   * @param aLineStyle the style to derive from
   */
  public ShaderStyleAdapter(TLspParameterizedLineStyle aLineStyle) {
    this(aLineStyle, aLineStyle.getColor(), aLineStyle.getOpacity(), aLineStyle.getVisibility());
  }

  private ShaderStyleAdapter(ALspStyle aStyle, ILcdExpression<Color> aColor, ILcdExpression<Float> aOpacity,
                             ILcdExpression<Boolean> aVisibility) {
    // The style must implement ILspWorldElevationStyle, or this cast throws ClassCastException.
    validateExpressions(((ILspWorldElevationStyle) aStyle).getElevationMode(), aColor, aOpacity, aVisibility);

    colorExpression = expressionCollector.toGlsl(aColor);
    opacityExpression = expressionCollector.toGlsl(aOpacity);
    visibilityExpression = expressionCollector.toGlsl(aVisibility);

    // Must run after the three toGlsl calls, since the tokens read the attributes, parameters and
    // functions those calls collected.
    initShaderTokens();

    layerRegistrar = new ParameterizedStyleSource.StyleLayerRegistrar(aStyle);
    // Registered after all expressions are written, so every parameter they reference receives the
    // listener.
    expressionCollector.getCollectedParameters().forEach(p -> p.addPropertyChangeListener(layerRegistrar));
  }

  @Override
  public Collection<ALinAttribute> getAttributes() {
    return expressionCollector.getCollectedAttributes();
  }

  @Override
  public Collection<TLinParameter> getParameters() {
    return expressionCollector.getCollectedParameters();
  }

  @Override
  public Collection<ExpressionFunction> getExpressions() {
    return expressionCollector.getFunctions();
  }

  @Override
  public Map<String, String> getShaderTokens() {
    return shaderTokens;
  }

  /**
   * Checks that the color, opacity and visibility expressions can be written as GLSL: every attribute and
   * parameter they use has a valid GLSL name and type. The styles accept every elevation mode.
   *
   * @throws IllegalArgumentException for the first attribute or parameter that cannot be used in a shader
   */
  private static void validateExpressions(ILspWorldElevationStyle.ElevationMode aElevationMode, ILcdExpression<Color> aColor,
                                          ILcdExpression<Float> aOpacity, ILcdExpression<Boolean> aVisibility) {
    ILcdExpression<?>[] expressions = {aColor, aOpacity, aVisibility};
    for (ILcdExpression<?> expression : expressions) {
      if (expression != null) {
        ((ILinExpression) (Object) expression).visit(new GlslExpressionValidator());
      }
    }
  }

  private void initShaderTokens() {
    shaderTokens = new HashMap<>();

    // Shader source listing all attributes, varyings and their initializations
    Set<String> emittedAttributes = new HashSet<>();
    StringBuilder attributes = new StringBuilder();
    StringBuilder varyings = new StringBuilder();
    StringBuilder initializeVaryings = new StringBuilder();

    for (ALinAttribute attribute : getAttributes()) {
      // Attributes are deduplicated by name, so two attributes with the same name yield one
      // declaration, one varying and one assignment.
      if (emittedAttributes.contains(attribute.getName())) {
        continue;
      }
      // Each attribute name gets an "a" form for the vertex input and a "v" form for the varying,
      // and __INIT_VARYING__ copies one into the other.
      String at = TLinGLTypeAdapter.glslName(attribute.getName(), "a");
      attributes.append("attribute ").append(TLinGLTypeAdapter.glslAttributeType(attribute.getType())).append(" ").append(at).append(";\n");

      String var = TLinGLTypeAdapter.glslName(attribute.getName(), "v");
      varyings.append("varying ").append(TLinGLTypeAdapter.glslAttributeType(attribute.getType())).append(" ").append(var).append(";\n");

      initializeVaryings.append(var).append(" = ").append(at).append(";\n");
      emittedAttributes.add(attribute.getName());
    }
    shaderTokens.put("__ATTRIBUTES__", attributes.toString());
    shaderTokens.put("__VARYINGS__", varyings.toString());
    shaderTokens.put("__INIT_VARYING__", initializeVaryings.toString());

    StringBuilder uniforms = new StringBuilder(expressionCollector.getParameterDeclarations());
    // Always declared, because the alpha test token reads it.
    uniforms.append("uniform float uPaintPass;\n");
    shaderTokens.put("__UNIFORMS__", uniforms.toString());

    // Like the color and visibility snippets, function definitions get attribute names replaced by
    // varying names.
    shaderTokens.put("__FUNCTIONS__", toVaryingSource(expressionCollector.getFunctionDefinitions()));

    // Opacity is clamped to 0..1 and then multiplies the color's own alpha. With rgba alpha 0.8,
    // opacity 1.5 gives 0.8 * 1.0 = 0.8, and opacity 0.5 gives 0.4.
    String color = "" +
                   "  vec4 rgba = " + colorExpression + ";\n" +
                   "  float alpha = clamp(" + opacityExpression + ", 0.0, 1.0);\n" +
                   "  vec4 color = vec4( rgba.rgb, rgba.a * alpha );\n\n";
    shaderTokens.put("__COLOR_EXPRESSION__", toVaryingSource(color));

    String visibility = "" +
                        " bool visible = " + visibilityExpression + ";\n" +
                        "  if ( !visible ) {\n" +
                        "    discard;\n" +
                        "  }";
    shaderTokens.put("__VISIBILITY__", toVaryingSource(visibility));

    // uPaintPass selects the pass. Strictly between 0 and 1 keeps only fragments with alpha at
    // most 0.99; above 1 keeps only those above 0.99; other values, such as 0 or exactly 1, keep
    // all. Example: alpha 0.5 survives pass 0.5 and is dropped in pass 2.
    String alphaTest = "" +
                       "  //transparent\n" +
                       "  if(uPaintPass > 0.0  && uPaintPass < 1.0 && gl_FragColor.a > 0.99){\n" +
                       "      discard;\n" +
                       "  } else if (uPaintPass > 1.0 && gl_FragColor.a <= 0.99){\n" +
                       "  //opaque\n" +
                       "     discard;\n" +
                       "  }";
    // No attribute rewriting is applied here, as this snippet references no attributes.
    shaderTokens.put("__ALPHA_TEST__", alphaTest);
  }

  @Override
  public void configureParameterChangeListener(ILspLayer aLayer) {
    layerRegistrar.addLayer(aLayer);
  }

  // Replaces attribute references by their varying counterparts
  private String toVaryingSource(String aSource) {
    for (ALinAttribute at : expressionCollector.getCollectedAttributes()) {
      // Rewrites every occurrence of each attribute's "a" name into its "v" name, the same pair
      // declared in initShaderTokens.
      aSource = aSource.replaceAll(TLinGLTypeAdapter.glslName(at.getName(), "a"), TLinGLTypeAdapter.glslName(at.getName(), "v"));
    }
    return aSource;
  }
}
