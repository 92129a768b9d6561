/*
 * Visits the labels named in a label-location change event and queues, per view, a LabelRef with a
 * cloned copy of each label's current location and its painted flag into the tracker's
 * pendingLocationChanges. The one-element changeCount array is shared with the caller,
 * LabelLocationListener, which reads the total once the visit ends.
 */
package com.luciad.view.gxy.asynchronous;

import com.luciad.view.LabelLocation;
import com.luciad.view.LabelVisitor;
import com.luciad.view.ILcdView;

import java.util.Vector;

class LabelChangeCollector extends LabelVisitor {
  final int[] changeCount;
  final LabelLocationListener listener;

  LabelChangeCollector(LabelLocationListener aListener, int[] aChangeCount) {
    listener = aListener;
    changeCount = aChangeCount;
  }

  @Override
  public boolean applyOnLabel(Object aModelElement,
                              int aLabelIndex,
                              int aSubLabelIndex,
                              ILcdView aView) {

    // The location is created, filled by getLabelLocationSFCT and then cloned before queuing, so
    // each queued LabelRef holds its own copy.
    LabelLocation pooledLabelLocation = listener.owner.layer.getLabelLocations().createLabelLocation();

    listener.owner.layer.getLabelLocations().getLabelLocationSFCT(aModelElement, aLabelIndex, aSubLabelIndex, aView, pooledLabelLocation);
    boolean paintedState = listener.owner.layer.getLabelLocations().isPainted(aModelElement, aLabelIndex, aSubLabelIndex, aView);
    try {
      listener.owner.pendingLocationChanges.computeIfAbsent(aView, k -> new Vector<>())
        .add(new LabelRef(aModelElement, aLabelIndex, aSubLabelIndex, (LabelLocation) pooledLabelLocation.clone(), paintedState));
    } catch (CloneNotSupportedException thisShouldNotHappen) {
      throw new RuntimeException("Cannot track changes of layer; locations are not cloneable.", thisShouldNotHappen);
    }
    changeCount[0]++;
    return true;
  }
}
