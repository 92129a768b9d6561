package com.luciad.internal.geometry2.util.shape;

import com.luciad.internal.geometry2.ELinGeometryDimension;
import com.luciad.internal.geometry2.ELinGeometryRegion;
import com.luciad.internal.geometry2.graph.edge.ALinEdge;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;

/**
 * Interface for classes providing shape-based geometry util functionalities required for constructing the initial
 * topology graph, adding point objects to the topology graph, performing tolerant point location, computing intersections
 * with shapes and computing shapes from a topology graph.
 */
public interface ILinShapeUtil {

  /**
   * Returns the LuciadLightspeed shape on which this ILinShapeUtil is based.
   */
  ILcdShape getShape();

  /**
   * Returns the native shape dimension.
   */
  ELinGeometryDimension getShapeDimension();

  /**
   * Returns the dimension of the shape's boundary (the space curve equal to the shape's SFE definition space
   * boundary). If the shape dimension equals 2, for instance,  the boundary dimension is 1
   * (the shape's outline). If the shape dimension equals 1, for instance,  the boundary dimension is 0
   * (the 2 points denoting the shape's end points).
   */
  ELinGeometryDimension getShapeBoundaryDimension();

  /**
   * Checks for containment of a 2D point (always z=0) in the shape.
   */
  boolean contains2D(ILcdPoint aPoint);

  /**
   * Checks for containment of the starting point of an edge in the shape.
   */
  boolean contains2D(ALinEdge aEdge);

  /**
   * Tolerantly locates a 2D point (always z=0) relative to the shape.
   */
  ELinGeometryRegion locateTolerance(ILcdPoint aPoint);

  /**
   * Returns the type of the edges used for the shape.
   */
  String getEdgeType();
}
