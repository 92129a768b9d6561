package com.luciad.internal.view.grouping;

import java.awt.Point;

/**
 * View positions and flags of a move in progress, kept per edited object.
 */
class EditSessionState {

  /**
   * View pixel positions: the start is fixed when the session begins, and the current point is
   * refilled on every step.
   */
  Point startPoint;
  Point currentPoint;
  public boolean reshape;
  public boolean labelMode;
  final SnapEditor editContext;

  EditSessionState(SnapEditor snapeditor) {
    editContext = snapeditor;
    startPoint = new Point();
    currentPoint = new Point();
  }
}
