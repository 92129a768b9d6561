/*
 * Keeps two paint group stores, an unfiltered source and a filtered store derived from it. A
 * PaintChangeListener on the unfiltered store copies each unfiltered change into the filtered
 * store and adds selected and edited variants of every group. The FilteredEditor and
 * UnfilteredEditor, from editFiltered and editUnfiltered, each batch changes into one store, and
 * at most one of each kind is open at a time. Every key is built by the registry from an opaque
 * key plus a paint state.
 */
package com.luciad.internal.view.grouping;

import com.luciad.internal.util.TLinIdentityString;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.ManagedPaintLayer;
import com.luciad.view.lightspeed.layer.paintgroup.PaintGroup;
import com.luciad.view.lightspeed.layer.paintgroup.PaintGroupSet;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;

/**
 * Keeps an unfiltered and a filtered store of paint groups. The filtered store follows the
 * unfiltered one, with the selected and edited states applied on top of it.
 *
 * Paint groups are identified by an opaque key and a state. These are converted
 * into paint group keys using a PaintStateRegistry.
 */
public class FilteredPaintGroups {

  final EditableObjectStore unfilteredPaint;
  final EditableObjectStore filteredPaint;
  final private PaintStateRegistry keyRegistry;
  private final Object groupKey = new TLinIdentityString("TempPaintGroup");
  /**
   * Set by editFiltered and cleared in the finally block of FilteredEditor.commit, so a non-null
   * value means a filtered edit is still open.
   */
  FilteredEditor filteredEditor;
  UnfilteredEditor unfilteredEditor;

  public FilteredPaintGroups(ManagedPaintLayer aLayer, ILspView aView, PaintStateRegistry keyRegistry) {
    this.keyRegistry = keyRegistry;

    unfilteredPaint = new EditableObjectStore(aLayer, aView, "Unfiltered");
    filteredPaint = new EditableObjectStore(aLayer, aView, "Filtered");
    // Only the unfiltered store is listened to, so changes made through a FilteredEditor never
    // flow back into the unfiltered store.
    unfilteredPaint.addListener(new PaintChangeListener(this));
  }

  public void addFilteredListener(PaintGroupListener aListener) {
    filteredPaint.addListener(aListener);
  }

  public void removeFilteredListener(PaintGroupListener aListener) {
    filteredPaint.removeListener(aListener);
  }

  public List<PaintGroup> getUnfilteredObjects() {
    return unfilteredPaint.getPaintGroups();
  }

  /**
   * Compares states by reference and returns a new list, so callers may change the result without
   * touching the store.
   */
  public List<PaintGroup> getFilteredObjectsByState(TLspPaintState aStyleFilter) {
    List<PaintGroup> allGroups = filteredPaint.getPaintGroups();
    List<PaintGroup> filtered = new ArrayList<PaintGroup>(allGroups.size());
    for (PaintGroup group : allGroups) {
      if (group.getPaintState() == aStyleFilter) {
        filtered.add(group);
      }
    }
    return filtered;
  }

  /**
   * A second call while an edit is open invalidates the open editor, so its later commit throws,
   * and this call throws as well.
   */
  public FilteredEditor editFiltered() {
    if (filteredEditor != null) {
      filteredEditor.invalidate();
      throw new IllegalStateException("Concurrent filtered editing");
    }

    filteredEditor = new FilteredEditor(this, this.filteredPaint.beginEdit());

    return filteredEditor;
  }

  /**
   * markConcurrent makes both commit and dispose of the open editor throw, and this call throws
   * ConcurrentModificationException at once.
   */
  public UnfilteredEditor editUnfiltered() {
    if (unfilteredEditor != null) {
      unfilteredEditor.markConcurrent();
      throw new ConcurrentModificationException("Concurrent unfiltered editing");
    }

    unfilteredEditor = new UnfilteredEditor(this, this.unfilteredPaint.beginEdit());

    return unfilteredEditor;
  }

  /**
   * Clearing the field here lets a new editUnfiltered start at once, and invalidate makes the old
   * editor ignore any further writes.
   */
  public void removeAll() {
    if (unfilteredEditor != null) {
      unfilteredEditor.invalidate();
      unfilteredEditor = null;
    }
    unfilteredPaint.removeAll();
  }

  public ILspView getView() {
    return filteredPaint.getView();
  }

  /**
   * Compares by identity, so it only matches keys built from this instance's own groupKey object,
   * such as those from getKeyFor.
   */
  public boolean ownsKey(PaintGroupKey aPaintGroup) {
    return groupKey == aPaintGroup.getKey();
  }

  public PaintGroupKey getKeyFor(TLspPaintState aState) {
    return lookupKey(groupKey, aState);
  }

  public PaintGroupSet getFilteredDataSource() {
    return filteredPaint.createSnapshot();
  }

  /**
   * Keeps the opaque key and swaps only the state, so (K, REGULAR) with SELECTED becomes the
   * registry entry for (K, SELECTED).
   */
  final PaintGroupKey getKeyForState(PaintGroupKey aGroup, TLspPaintState aColoring) {
    return lookupKey(aGroup.getKey(), aColoring);
  }

  private PaintGroupKey lookupKey(Object aKey, TLspPaintState aState) {
    return keyRegistry.getEntry(aKey, aState);
  }
}
