/*
 * Holds a path index and an offset along that path.
 */
package com.luciad.internal.view.label.adapter;

class PathLabelPosition {
  int pathIndex;
  double offset;
}
