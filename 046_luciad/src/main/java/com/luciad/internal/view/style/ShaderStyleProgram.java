/*
 * Turns a style's color, alpha and visibility expressions into GLSL snippets and stores them in a
 * map of named shader parts. The constructor validates the expressions and generates their code
 * through one shared GlslWriter, which collects the attributes, uniforms and helper functions they
 * need. It then assembles the parts from what the writer collected. A ParameterInvalidator is
 * attached to every collected uniform, so layers registered through
 * configureParameterChangeListener are invalidated when a uniform value changes.
 */
package com.luciad.internal.view.style;

import com.luciad.internal.util.shader.AttributeDescriptor;
import com.luciad.internal.util.shader.ShaderUniform;
import com.luciad.internal.view.plot.layer.GlslUtil;
import com.luciad.internal.view.shader.expression.BuiltinFunction;
import com.luciad.internal.view.shader.expression.GlslWriter;
import com.luciad.util.expression.ILcdExpression;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.ColorStyle;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle;
import com.luciad.view.lightspeed.style.LineStyle2;

import java.awt.Color;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Generates the shader code parts needed to style geometry from a color, an alpha
 * and a visibility expression.
 */
public class ShaderStyleProgram
    implements StyleParameters {
  /**
   * Shared by all three expressions, so the attributes, uniforms and functions they use end up in
   * one set of declarations.
   */
  GlslWriter styleGroup = new GlslWriter();

  /**
   * GLSL source that styleGroup produced for each expression; it is spliced into the snippets
   * built in buildShaderParts.
   */
  String colorExpression;
  String alphaExpression;
  String visibilityExpression;

  ParameterInvalidator parameterListener;

  private Map<String, String> shaderParts;

  public ShaderStyleProgram(ColorStyle aStyle) {
    // For a ColorStyle, the scale expression is used as the alpha input.
    this(aStyle, aStyle.getColor(), aStyle.getScale(), aStyle.isVisible());
  }

  public ShaderStyleProgram(LineStyle2 aStyle) {
    // For a LineStyle2, the opacity expression is used as the alpha input.
    this(aStyle, aStyle.getColor(), aStyle.getOpacity(), aStyle.isVisible());
  }

  /**
   * aStyle must implement ILspWorldElevationStyle, or the cast fails before anything is generated.
   */
  private ShaderStyleProgram(ALspStyle aStyle, ILcdExpression<Color> aColor, ILcdExpression<Float> aAlpha, ILcdExpression<Boolean> aVisibility) {
    // Checks the expressions against the elevation mode of the style.
    validateExpressions(((ILspWorldElevationStyle) aStyle).getElevationMode(), aColor, aAlpha, aVisibility);
    colorExpression = styleGroup.generate(aColor);
    alphaExpression = styleGroup.generate(aAlpha);
    visibilityExpression = styleGroup.generate(aVisibility);

    // Must run after the three generate calls, because the declarations it writes come from what
    // those calls registered in styleGroup.
    buildShaderParts();
    parameterListener = new ParameterInvalidator(aStyle);
    // Each uniform reports its changes to parameterListener; the layers to invalidate are added
    // later through configureParameterChangeListener.
    styleGroup.getUniforms().forEach(p -> p.addPropertyChangeListener(parameterListener));
  }

  @Override
  public Collection<AttributeDescriptor> getStyleTargetTypes() {
    return styleGroup.getAttributes();
  }

  @Override
  public Collection<ShaderUniform> getTargetDescriptors() {
    return styleGroup.getUniforms();
  }

  @Override
  public Collection<BuiltinFunction> getTargetProcessors() {
    return styleGroup.getUsedFunctions();
  }

  @Override
  public Map<String, String> getProperties() {
    // Returns the map built in the constructor itself, not a copy.
    return shaderParts;
  }

  private void buildShaderParts() {
    shaderParts = new HashMap<>();

    // Tracks attribute names already emitted, so an attribute used by several expressions is
    // declared only once.
    Set<String> attrosd = new HashSet<>();
    StringBuilder attribs = new StringBuilder();
    StringBuilder varyings = new StringBuilder();
    StringBuilder varyingassigns = new StringBuilder();
    for (AttributeDescriptor desc : getStyleTargetTypes()) {
      if (!attrosd.contains(desc.getName())) {
        String vname = GlslUtil.toUniformName(desc.getName(), "a");
        attribs.append("attribute ").append(GlslUtil.getAttributeType(desc.getType())).append(" ").append(vname).append(";\n");
        String varyingName = GlslUtil.toUniformName(desc.getName(), "v");
        varyings.append("varying ").append(GlslUtil.getAttributeType(desc.getType())).append(" ").append(varyingName).append(";\n");
        // Copies each attribute into its varying, so the snippets rewritten by replaceAttributes
        // can read the value.
        varyingassigns.append(varyingName).append(" = ").append(vname).append(";\n");
        attrosd.add(desc.getName());
      }
    }

    shaderParts.put("__ATTRIBUTES__", attribs.toString());
    shaderParts.put("__VARYINGS__", varyings.toString());
    shaderParts.put("__INIT_VARYING__", varyingassigns.toString());

    StringBuilder uniforms = new StringBuilder(styleGroup.buildUniformDeclarations());
    // uPaintPass controls the pass-based discard in the alpha test below.
    uniforms.append("uniform float uPaintPass;\n");
    shaderParts.put("__UNIFORMS__", uniforms.toString());
    // Function sources, like the color and visibility snippets, are rewritten to read varyings
    // instead of attributes.
    shaderParts.put("__FUNCTIONS__", replaceAttributes(styleGroup.buildFunctionSources()));
    // Alpha is clamped to 0..1 before it scales the color's own alpha. For example, rgba.a 0.8
    // with an alpha expression of 1.5 gives 0.8 * 1.0 = 0.8.
    String color = "  vec4 rgba = " + colorExpression + ";\n" +
                   "  float alpha = clamp(" + alphaExpression + ", 0.0, 1.0);\n" +
                   "  vec4 color = vec4( rgba.rgb, rgba.a * alpha );\n\n";
    shaderParts.put("__COLOR_EXPRESSION__", replaceAttributes(color));
    // Discards any fragment whose visibility expression is false.
    String visible = " bool visible = " + visibilityExpression + ";\n" +
                     "  if ( !visible ) {\n" +
                     "    discard;\n" +
                     "  }";
    shaderParts.put("__VISIBILITY__", replaceAttributes(visible));
    // Splits drawing into passes. When uPaintPass is between 0 and 1, fragments with alpha above
    // 0.99 are discarded and translucent ones are kept. Above 1, fragments with alpha of 0.99 or
    // less are discarded and opaque ones are kept. At exactly 1, or at 0 and below, nothing is
    // discarded. Example: uPaintPass 2.0 with alpha 0.5 discards.
    String alphaTest =
        "  //transparent\n" +
        "  if(uPaintPass > 0.0  && uPaintPass < 1.0 && gl_FragColor.a > 0.99){\n" +
        "      discard;\n  } else if (uPaintPass > 1.0 && gl_FragColor.a <= 0.99){\n" +
        "  //opaque\n     discard;\n" +
        "  }";
    shaderParts.put("__ALPHA_TEST__", alphaTest);
  }

  @Override
  public void configureParameterChangeListener(ILspLayer aParam) {
    parameterListener.addParameter(aParam);
  }

  /**
   * Replaces each attribute's name built with the "a" argument by the name built with the "v"
   * argument, so the snippet reads the varyings declared in buildShaderParts.
   */
  private String replaceAttributes(String aString) {
    for (AttributeDescriptor descriptor : styleGroup.getAttributes()) {
      aString = aString.replaceAll(GlslUtil.toUniformName(descriptor.getName(), "a"), GlslUtil.toUniformName(descriptor.getName(), "v"));
    }
    return aString;
  }
}
