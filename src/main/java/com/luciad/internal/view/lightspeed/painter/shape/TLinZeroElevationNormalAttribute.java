package com.luciad.internal.view.lightspeed.painter.shape;

import com.luciad.internal.view.lightspeed.resources.vertexarray.TLinNonInterleavedVertexAttribute;

/**
 * Vertex attribute that gives, per vertex, the normalized up direction at the vertex's zero-elevation point
 * and the vertex's elevation above it: 4 floats per vertex. Shaders use it to exaggerate or flatten elevations.
 */
public class TLinZeroElevationNormalAttribute extends TLinNonInterleavedVertexAttribute {

  /**
   * The attribute as the shape and mesh vertex arrays set it.
   */
  public static final TLinZeroElevationNormalAttribute VERTEX_ELEVATION_INSTANCE = new TLinZeroElevationNormalAttribute("aZeroElevationNormal");

  private TLinZeroElevationNormalAttribute(String aName) {
    super(aName, AttributeSemantics.OTHER, AttributeType.FLOAT, 4);
  }
}
