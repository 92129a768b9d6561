package com.luciad.view.lightspeed.labeling.algorithm;

import com.luciad.shape.ILcdPoint;

/**
 * Contains the anchor points along a path for a label to be placed.
 */
class PathAnchors {
  // Located on the path at the relative location
  final ILcdPoint pathPoint;
  // Located on the anchor position of the label
  final ILcdPoint labelPoint;
  // Located a bit further along the path, giving its direction
  final ILcdPoint nextPoint;

  /**
   * The argument order differs from the field order. AlongLineLocation passes (direction, label
   * anchor, path point).
   */
  PathAnchors(ILcdPoint nextPoint, ILcdPoint labelPoint, ILcdPoint pathPoint) {
    this.nextPoint = nextPoint;
    this.labelPoint = labelPoint;
    this.pathPoint = pathPoint;
  }
}
