/*
 * Classifies a box's extent along one axis against a plane coordinate and, for affected boxes,
 * puts each triangle vertex on side -1 or +1 so the splitter can find the lone vertex.
 */
package com.luciad.internal.tiling;

import com.luciad.shape.Bounds3D;

enum PlaneRelation {

  CROSS, TOUCH_LEFT, TOUCH_RIGHT, UNAFFECTED;

  static PlaneRelation classify(Bounds3D bounds, double planeCoordinate, SplitAxis axis) {
    double minCoord = axis.minOf(bounds);
    double maxCoord = axis.maxOf(bounds);
    // With min 2 and max 5, plane 5 gives TOUCH_LEFT, plane 2 gives TOUCH_RIGHT and plane 3 gives
    // CROSS; a box wholly on one side, or flat on the plane, is UNAFFECTED.
    if (minCoord < planeCoordinate && maxCoord == planeCoordinate) {
      return TOUCH_LEFT;
    } else if (minCoord == planeCoordinate && maxCoord > planeCoordinate) {
      return TOUCH_RIGHT;
    } else if (minCoord < planeCoordinate && maxCoord > planeCoordinate) {
      return CROSS;
    } else {
      return UNAFFECTED;
    }
  }

  boolean isAffected() {
    return this != UNAFFECTED;
  }

  int sideOf(double coordinate, double planeCoordinate) {
    switch (this) {
      case TOUCH_LEFT:
      case CROSS:
        // A vertex on the plane counts as +1 here but as -1 for TOUCH_RIGHT, so an on-plane vertex
        // of a touching box joins the side opposite the box's body.
        return coordinate < planeCoordinate ? -1 : 1;
      case TOUCH_RIGHT:
        return coordinate > planeCoordinate ? 1 : -1;
      default:
        break;
    }
    throw new UnsupportedOperationException("Not applicable to " + this);
  }
}
