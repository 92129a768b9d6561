/*
 * Holds GLSL helper function sources as string constants, and the class cannot be instantiated.
 * The snippets read globals they do not declare themselves, such as is3D, uViewHeight, viewScale,
 * tanHalfFOV, vIconID, vIconParameters1 and iconSizeScaleFactor, so the shader that includes them
 * must declare these. The two autoScale variants differ in parameter count, so GLSL overloading
 * lets both exist in one shader.
 */
package com.luciad.internal.view.lightspeed.layer.plots.expressions;

public final class GlslSnippets {

  public static final String DIST_TO_EYE = "float distToEye() {\n" +
                                           "  if ( is3D ) {\n" +
                                           "    return length( ( gl_ModelViewMatrix * gl_Vertex ).xyz );\n" +
                                           "  } else {\n" +
                                           "    return ( 0.5 * uViewHeight ) / ( viewScale * tanHalfFOV );\n" +
                                           "  }\n" +
                                           "}";
  /**
   * An icon id below -0.5 gives 1.0 before scaling; otherwise the larger of the z and w components
   * is used.
   */
  public static final String ICON_SIZE = "float iconSize() {\n" +
                                         "  if ( vIconID < -0.5 ) {\n" +
                                         "    return 1.0 / iconSizeScaleFactor;\n" +
                                         "  }\n" +
                                         "  return max( vIconParameters1.z, vIconParameters1.w ) / iconSizeScaleFactor;\n" +
                                         "}";
  /**
   * Example: a 10 pixel size at distance 100, with uViewHeight 800 and tanHalfFOV 0.5, gives vH
   * 400, wH 50 and a world size of 1.25.
   */
  public static final String VIEW_SIZE_TO_WORLD = "float viewSizeToWorld( float aViewSize, float aDistance ) {\n" +
                                                  "  float vH = 0.5 * uViewHeight;\n" +
                                                  "  float wH = aDistance * tanHalfFOV;\n" +
                                                  "  return aViewSize * wH / vH;\n" +
                                                  "}";
  /**
   * The scale falls linearly in log2 of the distance: with min 10, max 1000 and distance 100 the
   * fraction is 0.5, so the scale is 0.5. Closer than min clamps to 1, and farther than max to 0.
   */
  public static final String AUTO_SCALE = "// calculates a scale factor that scales an icon to [0..1] based on [aMinDistance, aMaxDistance]\n" +
                                          "float autoScale( float aMinDistance, float aMaxDistance, float aDistance ) {\n" +
                                          "  float scale = 1.0-(log2(aDistance)-log2(aMinDistance))/(log2(aMaxDistance)-log2(aMinDistance));\n" +
                                          "  return clamp(scale, 0.0, 1.0);\n" +
                                          "}";
  /**
   * The same curve, but with a floor of aMinSize/aIconSize: with icon size 32 and min size 8, the
   * result stays in [0.25, 1], and is 0.25 beyond aMaxDistance.
   */
  public static final String AUTO_SCALE_WITH_SIZE = "// calculates a scale factor that scales an icon to [aMinSize..aIconSize] pixels based on [aMinDistance, aMaxDistance]\n" +
                                                    "float autoScale( float aMinDistance, float aMaxDistance, float aDistance, float aIconSize, float aMinSize ) {\n" +
                                                    "  if (aDistance <= aMinDistance) return 1.0;\n" +
                                                    "  if (aDistance >= aMaxDistance) return aMinSize/aIconSize;\n" +
                                                    "  float scale = 1.0-(log2(aDistance)-log2(aMinDistance))/(log2(aMaxDistance)-log2(aMinDistance));\n" +
                                                    "  return clamp(scale, aMinSize/aIconSize, 1.0);\n" +
                                                    "}";

  private GlslSnippets() {
    // util class
  }
}
