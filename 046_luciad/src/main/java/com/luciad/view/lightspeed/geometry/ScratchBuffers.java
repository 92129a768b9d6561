package com.luciad.view.lightspeed.geometry;

import com.luciad.internal.lightspeed.view.tessellation.CurveMath;
import com.luciad.internal.lightspeed.view.tessellation.PathTessellator;
import com.luciad.internal.lightspeed.view.tessellation.VertexCache;

/**
 * Bundles one CurveMath, one PathTessellator and one VertexCache, all created with the instance.
 * The getters always return those same objects, so whoever holds the bundle reuses them across
 * calls. ScratchPool lends these bundles out.
 */
class ScratchBuffers {
  private CurveMath shapeBuffer = new CurveMath();
  private PathTessellator pointBuffer = new PathTessellator();
  private VertexCache indexBuffer = new VertexCache();

  final CurveMath getShapeBuffer() {
    return shapeBuffer;
  }

  final PathTessellator getPointBuffer() {
    return pointBuffer;
  }

  final VertexCache getIndexBuffer() {
    return indexBuffer;
  }
}
