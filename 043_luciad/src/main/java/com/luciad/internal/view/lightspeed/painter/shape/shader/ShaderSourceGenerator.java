/*
 * Builds GLSL source text from a template resource named at construction. Each generateSource call
 * re-reads the template, swaps its define marker for one #define line per define, and then applies
 * the style's shader tokens. Both substitutions use String.replaceAll, so keys are regular
 * expressions.
 */
package com.luciad.internal.view.lightspeed.painter.shape.shader;

import com.luciad.internal.io.TLinIOUtil;
import com.luciad.internal.view.lightspeed.painter.shape.icon.IconStyle;
import com.luciad.internal.view.lightspeed.style.ParameterizedStyleSource;
import com.luciad.internal.view.lightspeed.style.StyleAccessors;
import com.luciad.io.TLcdInputStreamFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Instances of this class can be used to generate a shader code from a general template shader source
 * and an IconStyle.
 */
class ShaderSourceGenerator {

  private final String templateSource;

  protected ShaderSourceGenerator(String aTemplateSource) {
    templateSource = aTemplateSource;
  }

  /**
   * Generates a shader program source code.
   *
   * @param aStyle an IconStyle
   * @return the generated shader source code
   */
  public String generateSource(IconStyle aStyle, String... aDefines) {
    String mSourceTemplate;
    try {
      mSourceTemplate = TLinIOUtil.convertToString(new TLcdInputStreamFactory().createInputStream(templateSource));
    } catch (IOException e) {
      // A failed read is rethrown unchecked, so the caller building the shader fails at once.
      throw new RuntimeException(e);
    }

    // Copied because the Arrays.asList view is fixed-size and would reject the add below.
    List<String> defines = new ArrayList<String>(Arrays.asList(aDefines));
    if (aStyle.getIcon() != null) {
      defines.add("USE_ICON");
    }
    String defineString = toDefineString(defines);
    // Example: defines {FOG} with an icon give "#define FOG\n#define USE_ICON\n"; with no defines
    // and no icon the marker is simply removed.
    String source = mSourceTemplate.replaceAll("#__DEFINES__", defineString);

    ParameterizedStyleSource styleAccessor = StyleAccessors.accessorFor(aStyle);
    Map<String, String> shaderMarkerReplacements = styleAccessor.getShaderTokens();
    for (Map.Entry<String, String> replacementEntry : shaderMarkerReplacements.entrySet()) {
      // Tokens apply in map iteration order, so a later pattern also sees text inserted by an
      // earlier one.
      source = source.replaceAll(replacementEntry.getKey(), replacementEntry.getValue());
    }
    return source;
  }

  private String toDefineString(List<String> aDefines) {
    StringBuilder builder = new StringBuilder();
    for (String define : aDefines) {
      builder.append("#define ").append(define).append("\n");
    }
    String defineString = builder.toString();
    return defineString;
  }

}
