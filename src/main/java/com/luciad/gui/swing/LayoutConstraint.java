/*
 * Holds a component's anchor, orientation and horizontal and vertical offsets as final fields; the
 * centering springs add the offsets as spacing between components, and toString prints all four
 * values.
 */
package com.luciad.gui.swing;

class LayoutConstraint {
  final Anchor position;
  final Orientation orientation;
  final int horizontalOffset;
  final int verticalOffset;

  LayoutConstraint( Anchor position, Orientation orientation, int horizontalOffset, int verticalOffset ) {
    this.position = position;
    this.orientation = orientation;
    this.horizontalOffset = horizontalOffset;
    this.verticalOffset = verticalOffset;
  }

  @Override
  public String toString() {
    return "Constraint[" + position + "," + orientation + ",offset["+horizontalOffset+","+verticalOffset+"]]";
  }
}
