/*
 * Visitor used by LabelStateTracker.captureState that appends, for every label location it visits,
 * a LabelRef with a clone of the location and the label's current painted flag to a vector owned
 * by the caller. Unlike LabelChangeCollector, it writes to that vector rather than the tracker's
 * pending map, and it keeps no count.
 */
package com.luciad.view.gxy.asynchronous;

import com.luciad.view.LabelLocation;
import com.luciad.view.LabelLocationVisitor;
import com.luciad.view.ILcdView;

import java.util.Vector;

class LabelLocationRecorder extends LabelLocationVisitor {
  final Vector changes;
  final LabelStateTracker owner;

  LabelLocationRecorder(LabelStateTracker aOwner, Vector aChanges) {
    owner = aOwner;
    changes = aChanges;
  }

  @Override
  public boolean applyOnLabelLocation(Object aModelElement,
                                      int aLabelIndex,
                                      int aSubLabelIndex,
                                      ILcdView aView,
                                      LabelLocation aLabelLocation) {
    try {
      boolean paintedState = owner.layer.getLabelLocations().isPainted(aModelElement, aLabelIndex, aSubLabelIndex, aView);

      changes.add(new LabelRef(aModelElement, aLabelIndex, aSubLabelIndex, (LabelLocation) aLabelLocation.clone(), paintedState));
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException("Cannot track changes of layer; locations are not cloneable.", e);
    }
    return true;
  }

}
