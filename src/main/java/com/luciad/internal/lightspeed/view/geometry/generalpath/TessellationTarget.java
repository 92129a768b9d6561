package com.luciad.internal.lightspeed.view.geometry.generalpath;

import com.luciad.shape.ILcdPoint;
import com.luciad.view.lightspeed.services.vertexarray.TLspPrimitiveType;

/**
 * Receives the primitives a {@link PathTessellator} produces, in the order of the GLU tessellator
 * callbacks: {@link #begin}, a number of {@link #vertex} calls, {@link #end}.
 */
public interface TessellationTarget {

  /**
   * Starts a primitive of the given type.
   */
  void begin(TLspPrimitiveType aPrimitiveType);

  /**
   * Adds a vertex to the current primitive. The point may be reused by the caller after this call.
   */
  void vertex(ILcdPoint aPoint);

  /**
   * Ends the current primitive.
   */
  void end();

  /**
   * Reports a tessellation error (a GLU error code).
   */
  void error(int aErrorCode);
}
