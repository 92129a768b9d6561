package com.luciad.internal.lightspeed.view.asyncgl;

/**
 * The list of accepted input types for a geometry shader, with their GL IDs.
 */
public enum GeometryInputType {

  /**
   * Values must equal the OpenGL primitive constants; for example, LINES_ADJACENCY is 10.
   */
  POINTS(0),

  LINES(1),

  LINES_ADJACENCY(10),

  TRIANGLES(4),

  TRIANGLES_ADJACENCY(12);

  private final int value;

  GeometryInputType(int id) {
    value = id;
  }

  public int getID() {
    return value;
  }

}
