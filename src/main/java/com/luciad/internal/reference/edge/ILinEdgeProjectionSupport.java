package com.luciad.internal.reference.edge;

import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

/**
 * Provides a hook to prevent rendering edges in places where
 * they should not be.
 */
public interface ILinEdgeProjectionSupport {
  /**
   * This method is called just before model projection to determine whether
   * an edge is valid or not valid during world transformation
   * @param aStartPoint  the starting point of the edge.
   * @param aEndPoint    the last point of the edge.
   * @return true is this edge has to be rendered, false otherwise.
   */
  boolean validEdge(ILcdPoint aStartPoint, ILcdPoint aEndPoint);

  /**
   * This method is called just before model projection to determine whether
   * an edge should be rendered or not.
   * @param aStartPoint  the starting point of the edge.
   * @param aEndPoint    the last point of the edge.
   * @return true if this edge has to be rendered, false otherwise.
   */
  boolean validViewEdge(ILcdPoint aStartPoint, ILcdPoint aEndPoint);

  /**
   * This method is called as soon as the reference of the model changes.
   * @param aWorldReference the new layer reference
   */
  void update(ILcdGeoReference aWorldReference);

  /**
   * This method is called as soon as the reference or the view transformation of the model changes
   * @param aWorldReference the new layer reference
   * @param aV2W            a transformation between world and view
   */
  void updateView(ILcdGeoReference aWorldReference, ILcdGXYViewXYWorldTransformation aV2W);
}
