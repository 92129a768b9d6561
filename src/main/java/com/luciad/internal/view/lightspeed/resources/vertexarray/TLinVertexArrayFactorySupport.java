/*
 * Provides a static helper giving the byte width of a vertex attribute component type, used when
 * laying out vertex arrays.
 */
package com.luciad.internal.view.lightspeed.resources.vertexarray;

import com.luciad.view.lightspeed.services.vertexarray.ILspVertexAttribute;

/**
 * Internal class. Not to be used by clients.
 * <p>
 * Helpers for the factories that lay out vertex arrays.
 */
public final class TLinVertexArrayFactorySupport {

  /**
   * Static helpers only, so it is never instantiated.
   */
  private TLinVertexArrayFactorySupport() {
  }

  /**
   * Returns the number of bytes one component of the given attribute type takes in a vertex.
   *
   * @param aType the attribute type
   * @return the byte width of one component: 1 for bytes, 2 for shorts, 4 for ints and floats, 8 for doubles
   */
  public static int sizeOf(ILspVertexAttribute.AttributeType aType) {
    // Delegates to the type itself. Multiply by the component count to get an attribute's bytes
    // per vertex; a single FLOAT component, for example, takes one float width.
    return aType.getSizeInBytes();
  }
}
