/*
 * Path placement configuration: the superclass keeps the clipped paths, and a
 * PathLabelShapeProvider is built from the same paths together with all the distance, flag, anchor
 * and scale settings. LabelPlacer uses it as a default instance, and DefaultPlacementCache creates
 * one per resolution with values already scaled.
 */
package com.luciad.internal.view.label.adapter;

import com.luciad.internal.view.clip.ClippedPath;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.labeling.algorithm.placement.AnchorPosition;

import java.util.List;

class PlacementConfig extends AbstractPathList {
  private final PathLabelShapeProvider parameters;

  PlacementConfig( List<ClippedPath<List<List<ILcdPoint>>>> paths, double minDistance, double minDistanceBetweenObjects, double minPathLength, boolean clipped, boolean autoRotate, AnchorPosition anchorPosition, double scale, TLspContext vr ) {
    super( paths );
    // The same paths list instance is handed to both the superclass and the provider; no copy is
    // made here.
    parameters = new PathLabelShapeProvider( paths,
                                             minDistance,
                                             minDistanceBetweenObjects,
                                             minPathLength,
                                             clipped,
                                             autoRotate,
                                             anchorPosition,
                                             scale,
                                             vr );
  }

  public PathLabelShapeProvider getParameters() {
    return parameters;
  }
}
