/*
 * Adds to the clip bounds kept by LayerClipShapes a ClipShapeProvider that painters can ask for
 * the terrain-following clip shape; the provider is stored exactly as given, without any null
 * check.
 */
package com.luciad.internal.view.lightspeed.layer.style;

import com.luciad.shape.ILcdBounds;

/**
 * The clip style of a layer in a view (swipe, porthole): the clip bounds that its paint queries are
 * clipped to, and the provider of the clip shape that follows the terrain.
 */
public class ClipLayerStyle extends LayerClipShapes {

  /**
   * Handed out unchanged by getClipShapeProvider.
   */
  private final ClipShapeProvider clipShapeProvider;

  /**
   * @param aClipShapes        the first bounds are the area that is kept, the others are areas cut
   *                           out of it (all in view coordinates)
   * @param aClipShapeProvider the provider of the clip shape
   */
  public ClipLayerStyle(ILcdBounds[] aClipShapes, ClipShapeProvider aClipShapeProvider) {
    super(aClipShapes);
    clipShapeProvider = aClipShapeProvider;
  }

  public ClipShapeProvider getClipShapeProvider() {
    return clipShapeProvider;
  }
}
