/*
 * Declares one shared vertex attribute, aZeroElevationNormal, that shape and mesh vertex arrays
 * fill and shaders read.
 */
package com.luciad.internal.view.lightspeed.painter.shape;

import com.luciad.internal.view.lightspeed.resources.vertexarray.TLinNonInterleavedVertexAttribute;

/**
 * Vertex attribute that gives, per vertex, the vertex's elevation above its zero-elevation point: 1 float per
 * vertex, as the mesh and shape vertex array factories fill it. Shaders use it to exaggerate or flatten
 * elevations along the up direction at the vertex.
 */
public class TLinZeroElevationNormalAttribute extends TLinNonInterleavedVertexAttribute {

  /**
   * The attribute as the shape and mesh vertex arrays set it.
   */
  public static final TLinZeroElevationNormalAttribute VERTEX_ELEVATION_INSTANCE = new TLinZeroElevationNormalAttribute("aZeroElevationNormal");

  /**
   * Private, so VERTEX_ELEVATION_INSTANCE is the only instance and every vertex array refers to
   * the same attribute object.
   */
  private TLinZeroElevationNormalAttribute(String aName) {
    // One FLOAT component per vertex under AttributeSemantics.OTHER.
    super(aName, AttributeSemantics.OTHER, AttributeType.FLOAT, 1);
  }
}
