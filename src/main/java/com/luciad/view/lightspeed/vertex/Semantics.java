package com.luciad.view.lightspeed.vertex;

/**
 * What the components of a vertex attribute mean.
 */
public enum Semantics {
  /** The position of the vertex. */
  POSITION,
  /** The color of the vertex. */
  COLOR,
  /** The normal vector at the vertex. */
  NORMAL,
  /** The texture coordinates of the vertex. */
  TEXTURE_COORDINATES,
  /** Any other per-vertex data. */
  OTHER
}
