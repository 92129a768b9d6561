/*
 * Caches the edit filter for one gesture of an EditController2 and recomputes it through the
 * owner's model only when the how-mode or what-mode changes. The press event is used for every
 * computation.
 */
package com.luciad.view.gxy.interaction;

import java.awt.Point;
import java.awt.event.MouseEvent;

class EditSession {
  private com.luciad.view.graphics.SnapSet cachedFilter;
  private Point startPoint;
  private Point endPoint;
  private MouseEvent event;
  private int howMode;
  private int whatMode;

  public EditSession(EditController2 aOwner, Point aStart, Point aEnd, MouseEvent aEvent) {
    owner = aOwner;
    startPoint = aStart;
    endPoint = aEnd;
    event = aEvent;
  }

  public com.luciad.view.graphics.SnapSet getFilter(int aHowMode, int aWhatMode) {
    if ((aHowMode != howMode) || (aWhatMode != whatMode)) {
      howMode = aHowMode;
      whatMode = aWhatMode;
      cachedFilter = owner.editModel.computeFilter(owner.getGXYView(), owner.snappables, startPoint, endPoint, event, howMode, whatMode);
    }

    return cachedFilter;
  }

  /**
   * Unlike getFilter, a mode change here also replaces the points. With unchanged modes the new
   * points are ignored and the cached filter is returned; pressing Ctrl mid-drag, for example,
   * recomputes from the current anchor and pointer.
   */
  public com.luciad.view.graphics.SnapSet refreshFilter(int aHowMode, int aWhatMode, Point aStart, Point aEnd) {
    if ((aHowMode != howMode) || (aWhatMode != whatMode)) {
      howMode = aHowMode;
      whatMode = aWhatMode;
      startPoint = aStart;
      endPoint = aEnd;
      cachedFilter =
          owner.editModel.computeFilter(owner.getGXYView(), owner.snappables, startPoint, endPoint, event, howMode, whatMode);
    }
    return cachedFilter;
  }

  final EditController2 owner;
}
