package com.luciad.view.lightspeed.labeling.algorithm;

import com.luciad.shape.Point2;

/**
 * Contains the anchor points along a path for a label to be placed.
 */
class PathAnchors {
  // Located on the path at the relative location
  final Point2 pathPoint;
  // Located on the anchor position of the label
  final Point2 labelPoint;
  // Located a bit further along the path, giving its direction
  final Point2 nextPoint;

  /**
   * The argument order differs from the field order. AlongLineLocation passes (direction, label
   * anchor, path point).
   */
  PathAnchors(Point2 nextPoint, Point2 labelPoint, Point2 pathPoint) {
    this.nextPoint = nextPoint;
    this.labelPoint = labelPoint;
    this.pathPoint = pathPoint;
  }
}
