package com.luciad.format.shp;

import com.luciad.shape.geodesic.EditableBounds;

class ShapeBounds {
  int index;
  int size;
  EditableBounds shape;
  // Start at the extremes so that the first value seen replaces them.
  double minCoordinate = Double.MAX_VALUE;
  double maxCoordinate = -Double.MAX_VALUE;
}
