/*
 * Maps COLLADA input semantic names onto enum constants, each storing its own name for
 * case-insensitive lookup.
 */
package com.luciad.internal.format.collada;

public enum ColladaSemantic {
  BINORMAL("BINORMAL"),
  COLOR("COLOR"),
  TEXBINORMAL("TEXBINORMAL"),
  CONTINUITY("CONTINUITY"),
  IMAGE("IMAGE"),
  INPUT("INPUT"),
  WEIGHT("WEIGHT"),
  INTERPOLATION("INTERPOLATION"),
  INV_BIND_MATRIX("INV_BIND_MATRIX"),
  UV("UV"),
  VERTEX("VERTEX"),
  JOINT("JOINT"),
  LINEAR_STEPS("LINEAR_STEPS"),
  NORMAL("NORMAL"),
  OUTPUT("OUTPUT"),
  TEXCOORD("TEXCOORD"),
  POSITION("POSITION"),
  MORPH("MORPH"),
  MORPH_TARGET("MORPH_TARGET"),
  MORPH_WEIGHT("MORPH_WEIGHT"),
  TANGENT("TANGENT"),
  TEXTANGENT("TEXTANGENT"),
  IN_TANGENT("IN_TANGENT"),
  OUT_TANGENT("OUT_TANGENT");

  private final String semanticName;

  private ColladaSemantic(String aSemanticName) {
    semanticName = aSemanticName;
  }

  /**
   * Linear scan with equalsIgnoreCase, so "normal" returns NORMAL. An unknown name throws
   * IllegalArgumentException. So does null, because equalsIgnoreCase(null) is false, giving the
   * message "Semantic [null] is not supported".
   */
  public static ColladaSemantic fromSemantic(String aSemantic) {
    for (ColladaSemantic item : values()) {
      if (item.semanticName.equalsIgnoreCase(aSemantic)) {
        return item;
      }
    }

    throw new IllegalArgumentException("Semantic [" + aSemantic + "] is not supported");
  }
}
