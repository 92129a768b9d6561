package com.luciad.internal.view.lightspeed.layer.plots.expressions;

/**
 * Functions and operators that can be used in LIN expressions, with their optional shader definitions.
 */
public enum ExpressionFunction {
  DOT("dot"),
  CROSS("cross"),

  SIN("sin"),
  COS("cos"),
  TAN("tan"),
  ASIN("asin"),
  ACOS("acos"),
  ATAN("atan"),
  MIX("mix"),
  POW("pow"),
  MIN("min"),
  MAX("max"),
  CLAMP("clamp"),
  LENGTH("length"),
  DISTANCE("distance"),
  TO_FLOAT("float"),

  NOT("!"),
  NEG("-"),

  AND("&&", true),
  OR("||", true),

  EQ("==", true),
  NEQ("!=", true),
  LT("<", true),
  LTE("<=", true),
  GT(">", true),
  GTE(">=", true),

  MUL("*", true),
  /**
   * Several constants share one operator symbol; they differ by operand types, so callers must
   * pick them by constant and not by name.
   */
  MULTIPLY_POINT("*", true),
  DIV("/", true),
  DIVIDE_POINT("/", true),
  ADD("+", true),
  ADD_POINT("+", true),
  ADD_POINTS("+", true),
  SUB("-", true),
  SUBTRACT_POINT("-", true),
  SUBTRACT_POINTS("-", true),
  SCALE("*", true),
  MOD("mod"),
  MOD_POINT("mod"),

  /**
   * In 2D the distance is derived from the view height, scale and field of view, so it is the same
   * for every vertex.
   */
  DISTANCE_TO_EYE("distToEye", "float distToEye() {\n" +
                               "  if ( is3D ) {\n" +
                               "    return length( ( gl_ModelViewMatrix * gl_Vertex ).xyz );\n" +
                               "  } else {\n" +
                               "    return ( 0.5 * uViewHeight ) / ( viewScale * tanHalfFOV );\n" +
                               "  }\n" +
                               "}"),

  ICON_SIZE("iconSize", "float iconSize() {\n" +
                        "  if ( vIconID < -0.5 ) {\n" +
                        "    return 1.0 / iconSizeScaleFactor;\n" +
                        "  }\n" +
                        "  return max( vIconParameters1.z, vIconParameters1.w ) / iconSizeScaleFactor;\n" +
                        "}"),

  VIEW_SIZE_TO_WORLD("viewSizeToWorld",
                     "float viewSizeToWorld( float aViewSize, float aDistance ) {\n" +
                     "  float vH = 0.5 * uViewHeight;\n" +
                     "  float wH = aDistance * tanHalfFOV;\n" +
                     "  return aViewSize * wH / vH;\n" +
                     "}");

  private final String name;
  private final String definition;
  private final boolean infix;

  private ExpressionFunction(String aName) {
    this(aName, null, false);
  }

  private ExpressionFunction(String aName, String aDefinition) {
    this(aName, aDefinition, false);
  }

  private ExpressionFunction(String aName, boolean aInfix) {
    this(aName, null, aInfix);
  }

  /**
   * A null definition means the shader language provides the function natively.
   */
  private ExpressionFunction(String aName, String aDefinition, boolean aInfix) {
    name = aName;
    definition = aDefinition;
    infix = aInfix;
  }

  /**
   * Returns the name of this function/operator.
   * @return the name of this function/operator.
   */
  public String getName() {
    return name;
  }

  /**
   * Returns the declaration of this function in shader code.
   * @return the declaration of this function in shader code, or <code>null</code> if this function is always supported
   * by the shader language.
   */
  public String getDefinition() {
    return definition;
  }

  /**
   * Returns whether this function should be treated as an infix operator.
   * @return <code>true</code> if this function is an infix operator, <code>false</code> otherwise.
   */
  public boolean isInfix() {
    return infix;
  }
}
