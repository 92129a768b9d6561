/*
 * Holds one snapshot in final fields: the delegate's state, the per-view location and painted
 * changes, the labelsEditable value and a replacement label location. The maps are stored as
 * given, not copied. Any null field means no change to LabelStateTracker.applyState, which then
 * skips the delegate, the editable flag or the label-location replacement.
 */
package com.luciad.view.gxy.asynchronous;

import com.luciad.view.TLcdLabelLocation;
import com.luciad.view.ILcdView;

import java.util.HashMap;
import java.util.Vector;

class LabelStateSnapshot implements LabelState {
  private final LabelState delegateState;
  private final TLcdLabelLocation labelLocations;
  private final HashMap<ILcdView, Vector<LabelRef>> locationChanges;
  private final HashMap<ILcdView, Vector<LabelRef>> paintedChanges;
  private final Boolean labelsEditable;

  /**
   * The parameter order differs from the field order: delegate, location changes, painted changes,
   * editable flag, label locations.
   */
  public LabelStateSnapshot(LabelState DelegateState,
                            HashMap<ILcdView, Vector<LabelRef>> aLocationChanges, HashMap<ILcdView, Vector<LabelRef>> aPainted, Boolean aLabelsEditable,
                            TLcdLabelLocation aLabelLocations) {
    paintedChanges = aPainted;
    delegateState = DelegateState;
    locationChanges = aLocationChanges;
    labelsEditable = aLabelsEditable;
    labelLocations = aLabelLocations;
  }

  protected LabelState getDelegateState() {
    return delegateState;
  }

  protected HashMap<ILcdView, Vector<LabelRef>> getLocationChanges() {
    return locationChanges;
  }

  public Boolean getLabelsEditable() {
    return labelsEditable;
  }

  public TLcdLabelLocation getSnapshotLabelLocations() {
    return labelLocations;
  }

  public HashMap<ILcdView, Vector<LabelRef>> getPaintedChanges() {
    return paintedChanges;
  }
}
