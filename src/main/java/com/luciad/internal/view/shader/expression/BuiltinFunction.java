/*
 * Lists the functions an expression may use in a shader, each with its GLSL name, an optional GLSL
 * source and whether it is written as an infix operator. GlslWriter looks constants up by their
 * enum name. It puts infix names between the arguments and writes other names before a
 * parenthesized argument list, and it includes a source only for functions that have one.
 */
package com.luciad.internal.view.shader.expression;

public enum BuiltinFunction {
  // vector / matrix
  DOT("dot"),
  CROSS("cross"),
  // trigonometric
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
  // logarithmic
  LOG("log"),
  // logical
  NOT("!"),
  /**
   * NOT and NEG are not infix, so they are written as calls such as -(x).
   */
  NEG("-"),
  EQ("eq"),
  NEQ("neq"),
  AND("&&", true),
  OR("||", true),
  LT("<", true),
  LTE("<=", true),
  GT(">", true),
  GTE(">=", true),
  // arithmetic
  MUL("*", true),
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
  // arithmetic extra
  MOD("mod"),
  MOD_POINT("mod"),
  // custom
  DISTANCE_TO_EYE("distToEye", ShaderSources.DIST_TO_EYE_SOURCE),
  ICON_SIZE("iconSize", ShaderSources.ICON_SIZE_SOURCE),
  VIEW_SIZE_TO_WORLD("viewSizeToWorld", ShaderSources.VIEW_SIZE_TO_WORLD_SOURCE);

  private final String name;
  private final String source;
  private final boolean infix;

  BuiltinFunction(String aName) {
    this(aName, null, false);
  }

  BuiltinFunction(String aName, String aSource) {
    this(aName, aSource, false);
  }

  BuiltinFunction(String aName, boolean aInfix) {
    this(aName, null, aInfix);
  }

  BuiltinFunction(String aName, String aSource, boolean aInfix) {
    name = aName;
    source = aSource;
    infix = aInfix;
  }

  public String getName() {
    return name;
  }

  public String getSource() {
    return source;
  }

  public boolean isInfix() {
    return infix;
  }
}
