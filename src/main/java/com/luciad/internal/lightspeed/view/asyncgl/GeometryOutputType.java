package com.luciad.internal.lightspeed.view.asyncgl;

/**
 * The list of accepted output types for a geometry shader, with their GL IDs.
 */
public enum GeometryOutputType {

  /**
   * Passed unchanged to glProgramParameteri as the geometry output primitive.
   */
  POINTS(0),

  LINE_STRIP(3),

  TRIANGLE_STRIP(5);

  private final int value;

  GeometryOutputType(int id) {
    value = id;
  }

  public int getID() {
    return value;
  }

}
