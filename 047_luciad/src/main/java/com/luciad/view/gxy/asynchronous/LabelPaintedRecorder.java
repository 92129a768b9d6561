/*
 * Used by captureState to list a view's painted labels: each visited location becomes a LabelRef
 * with no position and painted true, appended to the caller's vector; the location argument is not
 * used.
 */
package com.luciad.view.gxy.asynchronous;

import com.luciad.view.LabelLocation;
import com.luciad.view.LabelLocationVisitor;
import com.luciad.view.ILcdView;

import java.util.Vector;

class LabelPaintedRecorder extends LabelLocationVisitor {
  final Vector changes;
  final LabelStateTracker owner;

  LabelPaintedRecorder(LabelStateTracker aOwner, Vector aChanges) {
    owner = aOwner;
    changes = aChanges;
  }

  @Override
  public boolean applyOnLabelLocation(Object aModelElement,
                                      int aLabelIndex,
                                      int aSubLabelIndex,
                                      ILcdView aView,
                                      LabelLocation aLabelLocation) {

    changes.add(new LabelRef(aModelElement, aLabelIndex, aSubLabelIndex, null, true));
    return true;
  }

}
