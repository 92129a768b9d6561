/*
 * Holds GLSL source text for custom shader functions. The functions read names they do not
 * declare, such as uViewHeight, tanHalfFOV, viewScale, is3D and iconSizeScaleFactor, so the shader
 * they are inserted into must define them.
 */
package com.luciad.internal.view.shader.expression;

public final class ShaderSources {

  private ShaderSources() {
  }

  public static final String DIST_TO_EYE_SOURCE =
      "float distToEye() {\n" +
      "  if ( is3D ) {\n" +
      "    return length( ( gl_ModelViewMatrix * gl_Vertex ).xyz );\n" +
      "  } else {\n" +
      "    return ( 0.5 * uViewHeight ) / ( viewScale * tanHalfFOV );\n" +
      "  }\n" +
      "}";

  public static final String ICON_SIZE_SOURCE =
      "float iconSize() {\n" +
      "  if ( vIconID < -0.5 ) {\n" +
      "    return 1.0 / iconSizeScaleFactor;\n" +
      "  }\n" +
      "  return max( vIconParameters1.z, vIconParameters1.w ) / iconSizeScaleFactor;\n" +
      "}";

  /**
   * For example, uViewHeight 600, aDistance 1000 and tanHalfFOV 0.5 give vH 300 and wH 500, so a
   * view size of 30 maps to 30 * 500 / 300 = 50.
   */
  public static final String VIEW_SIZE_TO_WORLD_SOURCE =
      "float viewSizeToWorld( float aViewSize, float aDistance ) {\n" +
      "  float vH = 0.5 * uViewHeight;\n" +
      "  float wH = aDistance * tanHalfFOV;\n" +
      "  return aViewSize * wH / vH;\n" +
      "}";


  /**
   * With min 100, max 10000 and distance 1000, the scale is 1 - log(10)/log(100) = 0.5.
   */
  public static final String AUTO_SCALE_SOURCE =
      "// calculates a scale factor that scales an icon to [0..1] based on [aMinDistance, aMaxDistance]\n" +
      "float autoScale( float aMinDistance, float aMaxDistance, float aDistance ) {\n" +
      "  float scale = 1.0-(log2(aDistance)-log2(aMinDistance))/(log2(aMaxDistance)-log2(aMinDistance));\n" +
      "  return clamp(scale, 0.0, 1.0);\n" +
      "}";

  /**
   * Overloads autoScale by argument count, so both versions can sit in one shader.
   */
  public static final String AUTO_SCALE_ICON_SOURCE =
      "// calculates a scale factor that scales an icon to [aMinSize..aIconSize] pixels based on [aMinDistance, aMaxDistance]\n" +
      "float autoScale( float aMinDistance, float aMaxDistance, float aDistance, float aIconSize, float aMinSize ) {\n" +
      "  if (aDistance <= aMinDistance) return 1.0;\n" +
      "  if (aDistance >= aMaxDistance) return aMinSize/aIconSize;\n" +
      "  float scale = 1.0-(log2(aDistance)-log2(aMinDistance))/(log2(aMaxDistance)-log2(aMinDistance));\n" +
      "  return clamp(scale, aMinSize/aIconSize, 1.0);\n" +
      "}";

}
