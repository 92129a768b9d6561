/*
 * First pass of LabelPaintedListener: adds each view seen in the event to the caller's list once,
 * and queues into pendingPaintedChanges only the labels whose new state is unpainted. Painted
 * labels are left to the second pass, which lists all painted locations of the gathered views.
 */
package com.luciad.view.gxy.asynchronous;

import com.luciad.view.PaintedLabelVisitor;
import com.luciad.view.ILcdView;

import java.util.List;
import java.util.Vector;

class LabelPaintedVisitor extends PaintedLabelVisitor {
  final List views;
  final int[] changeCount;
  final LabelPaintedListener listener;

  LabelPaintedVisitor(LabelPaintedListener aListener,
                      List aViewList,
                      int[] aChangeCount) {
    listener = aListener;
    views = aViewList;
    changeCount = aChangeCount;
  }

  @Override
  public boolean applyOnLabel(Object aModelElement,
                              int aLabelIndex,
                              int aSubLabelIndex,
                              ILcdView aView,
                              boolean painted) {
    if(!views.contains(aView)){
      views.add(aView);
    }

    if(painted) {
      return true;
    }
    listener.owner.pendingPaintedChanges.computeIfAbsent(aView, k -> new Vector<>())
    .add(new LabelRef(aModelElement, aLabelIndex, aSubLabelIndex, null, painted));
    changeCount[0]++;
    return true;
  }
}
