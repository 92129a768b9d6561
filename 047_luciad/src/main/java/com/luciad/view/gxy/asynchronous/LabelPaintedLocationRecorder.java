/*
 * Second pass of LabelPaintedListener: for each painted label location of a view, queues a
 * LabelRef with no position and painted set to true into the tracker's pendingPaintedChanges, and
 * bumps the shared counter.
 */
package com.luciad.view.gxy.asynchronous;

import com.luciad.view.LabelLocation;
import com.luciad.view.LabelLocationVisitor;
import com.luciad.view.ILcdView;

import java.util.Vector;

class LabelPaintedLocationRecorder extends LabelLocationVisitor {
  final int[] changeCount;
  final LabelPaintedListener listener;

  LabelPaintedLocationRecorder(LabelPaintedListener aListener, int[] aChangeCount) {
    listener = aListener;
    changeCount = aChangeCount;
  }

  @Override
  public boolean applyOnLabelLocation(Object aModelElement,
                                      int aLabelIndex,
                                      int aSubLabelIndex,
                                      ILcdView aView,
                                      LabelLocation aLabelLocation) {
    // computeIfAbsent creates the view's vector on first use, including after takeSnapshot has
    // cleared the map.
    listener.owner.pendingPaintedChanges.computeIfAbsent(aView, k -> new Vector<>())
    .add(new LabelRef(aModelElement, aLabelIndex, aSubLabelIndex, null, true));
    changeCount[0]++;
    return true;
  }

}
