/*
 * Keeps two paint-group stores for one layer and view: an unfiltered store that callers fill
 * through UnFilteredEdit, and a filtered store derived from it. In the filtered store each base
 * paint group id appears as three paint-state variants (REGULAR, SELECTED, EDITED). A listener on
 * the unfiltered store turns each change event into one edit of the filtered store, so selected or
 * edited objects keep their state when they are added, moved or removed upstream. Objects that are
 * selected or edited while in no unfiltered group are parked in temporary groups under a shared
 * base key. FilteredEdit only changes the paint state of objects in the filtered store. Each store
 * allows one open edit wrapper at a time: requesting a second marks the open one as concurrent, so
 * its commit throws, and the request itself throws as well.
 */
package com.luciad.internal.view.lightspeed.layer;

import com.luciad.internal.util.TLinIdentityString;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.TLspLayer;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.paintgroup.ILspPaintGroupSet;
import com.luciad.view.lightspeed.layer.paintgroup.TLspPaintGroup;
import com.luciad.view.lightspeed.layer.paintgroup.TLspPaintGroupsChangedEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;

public class TLinFilteredPaintGroupSet {

  // Base id of the paint groups that hold selected or edited objects not (yet) in any unfiltered paint group
  private final Object tempPaintGroupKey = new TLinIdentityString("TempPaintGroup");
  /**
   * Primary store, written only through UnFilteredEdit and removeAll; the listener installed in
   * the constructor derives all filtered changes from it.
   */
  private final PaintGroupStore unFilteredPaintGroups;
  /**
   * Derived store holding the per-state variants of each unfiltered base id plus the temporary
   * SELECTED and EDITED groups; listeners and getPaintGrouping expose this store.
   */
  private final PaintGroupStore filteredPaintGroups;
  /**
   * Open filtered edit, or null; reset in FilteredEdit.commit so a later editFilteredObjects call
   * can succeed.
   */
  private FilteredEdit activeFilteredEdit;
  /**
   * Open unfiltered edit, or null; reset by UnFilteredEdit.commit, dispose and removeAll.
   */
  private UnFilteredEdit activeUnFilteredEdit;
  /**
   * Maps a (base id, paint state) pair to a paint group id; every derived id in this class comes
   * from it.
   */
  private final PaintGroupIdFactory paintGroupIdFactory;

  /**
   * Within this class the listener and FilteredEdit are the only code that changes the filtered
   * store, so the filtered store follows every unfiltered commit made after construction.
   */
  public TLinFilteredPaintGroupSet(TLspLayer aLayer, ILspView aView, PaintGroupIdFactory aPgIdFactory) {
    paintGroupIdFactory = aPgIdFactory;
    unFilteredPaintGroups = new PaintGroupStore(aLayer, aView, "Unfiltered");
    filteredPaintGroups = new PaintGroupStore(aLayer, aView, "Filtered");
    // Mirrors every change of the unfiltered paint groups into the filtered ones, keeping selected and edited objects in their state
    unFilteredPaintGroups.addListener(new PaintGroupsListener() {
      @Override
      public void onPaintGroupsChanged(TLspPaintGroupsChangedEvent aEvent) {
        if (aEvent.getType() == TLspPaintGroupsChangedEvent.Type.ALL_OBJECTS_REMOVED) {
          // Clears the filtered store entirely, including the temporary groups and any selected or
          // edited objects parked in them.
          filteredPaintGroups.removeAll();
        } else if (aEvent.getType() == TLspPaintGroupsChangedEvent.Type.ALL_OBJECTS_CHANGED) {
          PaintGroupStore.PaintGroupStoreEdit edit = filteredPaintGroups.createEdit();
          edit.allObjectsChanged();
          edit.commit();
        } else {
          // Declares all three state variants of every unfiltered group first, so every move
          // target used below exists; for example base id B yields (B, REGULAR), (B, SELECTED) and
          // (B, EDITED).
          PaintGroupStore.PaintGroupStoreEdit edit = filteredPaintGroups.createEdit();
          for (TLspPaintGroup unfilteredPaintGroup : unFilteredPaintGroups.getPaintGroups()) {
            TLinFilteredPaintGroupId unFilteredPgId = (TLinFilteredPaintGroupId) unfilteredPaintGroup.getIdentifier();
            edit.addPaintGroup(getPaintGroupIdForState(unFilteredPgId, TLspPaintState.REGULAR));
            edit.addPaintGroup(getPaintGroupIdForState(unFilteredPgId, TLspPaintState.SELECTED));
            edit.addPaintGroup(getPaintGroupIdForState(unFilteredPgId, TLspPaintState.EDITED));
          }
          // The temporary groups are looked up once per event; a null group means nothing is
          // parked in that state, and the checks that depend on it are skipped.
          TLinFilteredPaintGroupId tmpSelPgId = getTemporaryPaintGroupId(TLspPaintState.SELECTED);
          TLinFilteredPaintGroupId tmpEdtPgId = getTemporaryPaintGroupId(TLspPaintState.EDITED);
          TLspPaintGroup tmpSelPg = filteredPaintGroups.getPaintGroupById(tmpSelPgId);
          TLspPaintGroup tmpEdtPg = filteredPaintGroups.getPaintGroupById(tmpEdtPgId);
          for (TLspPaintGroupsChangedEvent.Change pgChange : aEvent.getPaintGroupChanges()) {
            if (pgChange instanceof TLspPaintGroupsChangedEvent.Change.ObjectsAdded) {
              // An added object parked in the temporary SELECTED group goes to the SELECTED
              // variant of its new group (EDITED likewise); any other object goes to the REGULAR
              // variant. changedAndMove also reports the object as changed.
              TLinFilteredPaintGroupId unFilteredNewPgId = (TLinFilteredPaintGroupId) ((TLspPaintGroupsChangedEvent.Change.ObjectsAdded) pgChange).getPaintGroupIdentifier();
              TLinFilteredPaintGroupId defNewPgId = getPaintGroupIdForState(unFilteredNewPgId, TLspPaintState.REGULAR);
              // These ids stay null when the matching temporary group is missing; they are then
              // never used, because the branches that read them check that group first.
              TLinFilteredPaintGroupId selNewPgId = tmpSelPg != null ? getPaintGroupIdForState(unFilteredNewPgId, TLspPaintState.SELECTED) : null;
              TLinFilteredPaintGroupId edtNewPgId = tmpEdtPg != null ? getPaintGroupIdForState(unFilteredNewPgId, TLspPaintState.EDITED) : null;
              for (Object o : ((TLspPaintGroupsChangedEvent.Change.ObjectsAdded) pgChange).getObjects()) {
                // SELECTED is checked before EDITED, so an object found in both temporary groups
                // goes to the SELECTED variant.
                if (tmpSelPg != null && tmpSelPg.getObjects().contains(o)) {
                  edit.changedAndMove(o, tmpSelPgId, TLspPaintState.SELECTED, selNewPgId, TLspPaintState.SELECTED);
                } else if (tmpEdtPg != null && tmpEdtPg.getObjects().contains(o)) {
                  edit.changedAndMove(o, tmpEdtPgId, TLspPaintState.EDITED, edtNewPgId, TLspPaintState.EDITED);
                } else {
                  edit.add(o, defNewPgId, TLspPaintState.REGULAR);
                }
              }
            } else if (pgChange instanceof TLspPaintGroupsChangedEvent.Change.ObjectsMoved) {
              // A moved object keeps its paint state and changes only its base id; for example a
              // selected object moved from base A to base B goes from (A, SELECTED) to (B,
              // SELECTED).
              TLinFilteredPaintGroupId oldPgId = (TLinFilteredPaintGroupId) ((TLspPaintGroupsChangedEvent.Change.ObjectsMoved) pgChange).getOldPaintGroupIdentifier();
              TLinFilteredPaintGroupId newPgId = (TLinFilteredPaintGroupId) ((TLspPaintGroupsChangedEvent.Change.ObjectsMoved) pgChange).getNewPaintGroupIdentifier();
              TLinFilteredPaintGroupId oldDefPgId = getPaintGroupIdForState(oldPgId, TLspPaintState.REGULAR);
              TLinFilteredPaintGroupId oldSelPgId = getPaintGroupIdForState(oldPgId, TLspPaintState.SELECTED);
              TLinFilteredPaintGroupId oldEdtPgId = getPaintGroupIdForState(oldPgId, TLspPaintState.EDITED);
              TLinFilteredPaintGroupId newDefPgId = getPaintGroupIdForState(newPgId, TLspPaintState.REGULAR);
              TLinFilteredPaintGroupId newSelPgId = getPaintGroupIdForState(newPgId, TLspPaintState.SELECTED);
              TLinFilteredPaintGroupId newEdtPgId = getPaintGroupIdForState(newPgId, TLspPaintState.EDITED);
              TLspPaintGroup oldSelPg = filteredPaintGroups.getPaintGroupById(oldSelPgId);
              TLspPaintGroup oldEdtPg = filteredPaintGroups.getPaintGroupById(oldEdtPgId);
              for (Object o : ((TLspPaintGroupsChangedEvent.Change.ObjectsMoved) pgChange).getObjects()) {
                if (oldSelPg != null && oldSelPg.getObjects().contains(o)) {
                  edit.move(o, oldSelPgId, TLspPaintState.SELECTED, newSelPgId, TLspPaintState.SELECTED);
                } else if (oldEdtPg != null && oldEdtPg.getObjects().contains(o)) {
                  edit.move(o, oldEdtPgId, TLspPaintState.EDITED, newEdtPgId, TLspPaintState.EDITED);
                } else {
                  edit.move(o, oldDefPgId, TLspPaintState.REGULAR, newDefPgId, TLspPaintState.REGULAR);
                }
              }
            } else if (pgChange instanceof TLspPaintGroupsChangedEvent.Change.Removed) {
              // When an unfiltered group is removed, its REGULAR variant is dropped along with its
              // objects. Selected and edited objects are first moved to the temporary groups, so
              // they keep their state after their own variants are removed.
              TLinFilteredPaintGroupId oldPgId = (TLinFilteredPaintGroupId) ((TLspPaintGroupsChangedEvent.Change.Removed) pgChange).getPaintGroupIdentifier();
              TLinFilteredPaintGroupId oldDefPgId = getPaintGroupIdForState(oldPgId, TLspPaintState.REGULAR);
              TLinFilteredPaintGroupId oldSelPgId = getPaintGroupIdForState(oldPgId, TLspPaintState.SELECTED);
              TLinFilteredPaintGroupId oldEdtPgId = getPaintGroupIdForState(oldPgId, TLspPaintState.EDITED);
              TLspPaintGroup oldDefPg = filteredPaintGroups.getPaintGroupById(oldDefPgId);
              TLspPaintGroup oldSelPg = filteredPaintGroups.getPaintGroupById(oldSelPgId);
              TLspPaintGroup oldEdtPg = filteredPaintGroups.getPaintGroupById(oldEdtPgId);
              // The null checks mean only variants that actually exist in the filtered store get
              // removed.
              if (oldDefPg != null) {
                edit.removePaintGroup(oldDefPgId);
              }
              if (oldSelPg != null) {
                for (Object o : oldSelPg.getObjects()) {
                  edit.move(o, oldSelPgId, TLspPaintState.SELECTED, tmpSelPgId, TLspPaintState.SELECTED);
                }
                edit.removePaintGroup(oldSelPgId);
              }
              if (oldEdtPg != null) {
                for (Object o : oldEdtPg.getObjects()) {
                  edit.move(o, oldEdtPgId, TLspPaintState.EDITED, tmpEdtPgId, TLspPaintState.EDITED);
                }
                edit.removePaintGroup(oldEdtPgId);
              }
            } else if (pgChange instanceof TLspPaintGroupsChangedEvent.Change.ObjectsRemoved) {
              // Selected and edited objects removed upstream are parked in the temporary groups
              // with a change notice, while regular objects leave the filtered store.
              TLinFilteredPaintGroupId oldPgId = (TLinFilteredPaintGroupId) ((TLspPaintGroupsChangedEvent.Change.ObjectsRemoved) pgChange).getPaintGroupIdentifier();
              TLinFilteredPaintGroupId oldDefPgId = getPaintGroupIdForState(oldPgId, TLspPaintState.REGULAR);
              TLinFilteredPaintGroupId oldSelPgId = getPaintGroupIdForState(oldPgId, TLspPaintState.SELECTED);
              TLinFilteredPaintGroupId oldEdtPgId = getPaintGroupIdForState(oldPgId, TLspPaintState.EDITED);
              TLspPaintGroup oldSelPg = filteredPaintGroups.getPaintGroupById(oldSelPgId);
              TLspPaintGroup oldEdtPg = filteredPaintGroups.getPaintGroupById(oldEdtPgId);
              for (Object o : ((TLspPaintGroupsChangedEvent.Change.ObjectsRemoved) pgChange).getObjects()) {
                if (oldSelPg != null && oldSelPg.getObjects().contains(o)) {
                  edit.changedAndMove(o, oldSelPgId, TLspPaintState.SELECTED, tmpSelPgId, TLspPaintState.SELECTED);
                } else if (oldEdtPg != null && oldEdtPg.getObjects().contains(o)) {
                  edit.changedAndMove(o, oldEdtPgId, TLspPaintState.EDITED, tmpEdtPgId, TLspPaintState.EDITED);
                } else {
                  edit.remove(o, oldDefPgId);
                }
              }
            } else if (pgChange instanceof TLspPaintGroupsChangedEvent.Change.ObjectsChanged) {
              // The change carries no group id, so the overload without an id is used.
              for (Object o : ((TLspPaintGroupsChangedEvent.Change.ObjectsChanged) pgChange).getObjects()) {
                edit.changed(o);
              }
            } else if (pgChange instanceof TLspPaintGroupsChangedEvent.Change.ObjectsReplaced) {
              // Old and new objects are paired in iteration order: the n-th old object is replaced
              // by the n-th new one.
              Iterator oldIt = ((TLspPaintGroupsChangedEvent.Change.ObjectsReplaced) pgChange).getOldObjects().iterator();
              Iterator newIt = ((TLspPaintGroupsChangedEvent.Change.ObjectsReplaced) pgChange).getNewObjects().iterator();
              while (oldIt.hasNext() || newIt.hasNext()) {
                edit.replace(oldIt.next(), newIt.next());
              }
            }
          }
          // All changes from one unfiltered event go into a single filtered edit, committed once
          // here.
          edit.commit();
        }
      }

      @Override
      public void onObjectsChanged(List<Object> aObjects) {
        // An object found in the filtered store is reported with that group's id, which can be a
        // SELECTED, EDITED or temporary variant; an object that is not found uses the overload
        // without an id.
        PaintGroupStore.PaintGroupStoreEdit edit = filteredPaintGroups.createEdit();
        for (Object object : aObjects) {
          TLspPaintGroup pg = filteredPaintGroups.getPaintGroupByObject(object);
          if (pg != null) {
            edit.changed(object, (TLinFilteredPaintGroupId) pg.getIdentifier());
          } else {
            edit.changed(object);
          }
        }
        edit.commit();
      }
    });
  }

  /**
   * Listeners attach to the filtered store, so they see the derived per-state groups, not the
   * unfiltered ones.
   */
  public void addListener(PaintGroupsListener aListener) {
    filteredPaintGroups.addListener(aListener);
  }

  public void removeListener(PaintGroupsListener aListener) {
    filteredPaintGroups.removeListener(aListener);
  }

  /**
   * Returns the unfiltered store's list without filtering by state.
   */
  public List<TLspPaintGroup> getUnFilteredPaintGroups() {
    return unFilteredPaintGroups.getPaintGroups();
  }

  public List<TLspPaintGroup> getPaintGroupsByPaintState(TLspPaintState aPaintState) {
    // Linear scan over all filtered groups; for example with two base ids and a temporary SELECTED
    // group, asking for SELECTED returns up to three groups. The result is a new list, presized to
    // the total count.
    List<TLspPaintGroup> paintGroups = filteredPaintGroups.getPaintGroups();
    ArrayList<TLspPaintGroup> ret = new ArrayList<TLspPaintGroup>(paintGroups.size());
    for (TLspPaintGroup paintGroup : paintGroups) {
      if (paintGroup.getPaintState() == aPaintState) {
        ret.add(paintGroup);
      }
    }
    return ret;
  }

  /**
   * The open edit is marked before throwing, so its own commit also fails. The field keeps
   * pointing at it until that commit clears the slot. Filtered overlap throws
   * IllegalStateException, while unfiltered overlap throws ConcurrentModificationException.
   */
  public FilteredEdit editFilteredObjects() {
    if (activeFilteredEdit != null) {
      activeFilteredEdit.markConcurrent();
      throw new IllegalStateException("Concurrent filtered editing");
    }
    activeFilteredEdit = new FilteredEdit(filteredPaintGroups.createEdit());
    return activeFilteredEdit;
  }

  public UnFilteredEdit editUnFilteredObjects() {
    if (activeUnFilteredEdit != null) {
      activeUnFilteredEdit.markConcurrent();
      throw new ConcurrentModificationException("Concurrent unfiltered editing");
    }
    // Recording the new edit lets the next call detect overlap.
    activeUnFilteredEdit = new UnFilteredEdit(unFilteredPaintGroups.createEdit());
    return activeUnFilteredEdit;
  }

  /**
   * The open unfiltered edit is invalidated, so its later calls are ignored, and the slot is
   * freed. The filtered store is updated only through the listener reacting to this removal.
   */
  public void removeAll() {
    if (activeUnFilteredEdit != null) {
      activeUnFilteredEdit.invalidate();
      activeUnFilteredEdit = null;
    }
    unFilteredPaintGroups.removeAll();
  }

  public ILspView getView() {
    return filteredPaintGroups.getView();
  }

  public boolean isTemporaryPaintGroup(TLinFilteredPaintGroupId aId) {
    // Compares by identity against this instance's key object, so an id whose base is another
    // TLinIdentityString with the same text does not count as temporary.
    return tempPaintGroupKey == aId.getBasePaintGroupId();
  }

  /**
   * For example, SELECTED gives the id of the group that parks selected objects that are in no
   * unfiltered group.
   */
  public TLinFilteredPaintGroupId getTemporaryPaintGroupId(TLspPaintState aPaintState) {
    return paintGroupIdFactory.getPaintGroupId(tempPaintGroupKey, aPaintState);
  }

  public ILspPaintGroupSet getPaintGrouping() {
    return filteredPaintGroups.getPaintGroupSet();
  }

  /**
   * Buffers paint-state changes in one filtered store edit until commit. Objects move between
   * state variants of the same base id, or into and out of the temporary groups.
   */
  public class FilteredEdit {
    private final PaintGroupStore.PaintGroupStoreEdit paintStoreEdit;
    /**
     * volatile so a mark set by another thread is seen by commit.
     */
    private volatile boolean concurrentFlag;

    public FilteredEdit(PaintGroupStore.PaintGroupStoreEdit aEdit) {
      paintStoreEdit = aEdit;
    }

    /**
     * Objects not in the filtered store are parked in the temporary SELECTED group. Objects
     * already SELECTED or EDITED are left alone, so selecting never takes an object out of the
     * edited state. Returns this for chaining.
     */
    public FilteredEdit selected(Collection aObjects) {
      for (Object object : aObjects) {
        TLspPaintGroup pg = filteredPaintGroups.getPaintGroupByObject(object);
        if (pg == null) {
          paintStoreEdit.add(object, getTemporaryPaintGroupId(TLspPaintState.SELECTED), TLspPaintState.SELECTED);
        } else if (pg.getPaintState() != TLspPaintState.EDITED && pg.getPaintState() != TLspPaintState.SELECTED) {
          TLinFilteredPaintGroupId pgId = (TLinFilteredPaintGroupId) pg.getIdentifier();
          // Keeps the base id and swaps the state, for example from (B, REGULAR) to (B, SELECTED).
          paintStoreEdit.move(object, pgId, pgId.getPaintState(), getPaintGroupIdForState(pgId, TLspPaintState.SELECTED), TLspPaintState.SELECTED);
        }
      }
      return this;
    }

    /**
     * Only SELECTED objects are affected. The target is the REGULAR variant of the object's
     * current unfiltered group, and an object with no unfiltered group, such as one parked in a
     * temporary group, is removed from the filtered store instead.
     */
    public FilteredEdit deselected(Collection aObjects) {
      for (Object object : aObjects) {
        TLspPaintGroup pg = filteredPaintGroups.getPaintGroupByObject(object);
        if (pg != null && pg.getPaintState() == TLspPaintState.SELECTED) {
          TLinFilteredPaintGroupId pgId = (TLinFilteredPaintGroupId) pg.getIdentifier();
          TLspPaintGroup unFilteredPg = unFilteredPaintGroups.getPaintGroupByObject(object);
          if(unFilteredPg != null){
            TLinFilteredPaintGroupId unFilteredPgId = (TLinFilteredPaintGroupId) unFilteredPg.getIdentifier();
            paintStoreEdit.move(object, pgId, pgId.getPaintState(), getPaintGroupIdForState(unFilteredPgId, TLspPaintState.REGULAR), TLspPaintState.REGULAR);
          } else {
            paintStoreEdit.remove(object, pgId);
          }
        }
      }
      return this;
    }

    /**
     * Like selected but for EDITED: a missing object is parked in the temporary EDITED group, and
     * REGULAR and SELECTED objects are moved to the EDITED variant of their base id.
     */
    public void editing(Object aObject) {
      TLspPaintGroup pg = filteredPaintGroups.getPaintGroupByObject(aObject);
      if (pg == null) {
        paintStoreEdit.add(aObject, getTemporaryPaintGroupId(TLspPaintState.EDITED), TLspPaintState.EDITED);
      } else if (pg.getPaintState() != TLspPaintState.EDITED) {
        TLinFilteredPaintGroupId pgId = (TLinFilteredPaintGroupId) pg.getIdentifier();
        paintStoreEdit.move(aObject, pgId, pgId.getPaintState(), getPaintGroupIdForState(pgId, TLspPaintState.EDITED), TLspPaintState.EDITED);
      }
    }

    /**
     * Only EDITED objects are affected. With aSelected the object keeps its base id, so an object
     * in (temporary, EDITED) ends up in (temporary, SELECTED); otherwise it follows the same rules
     * as deselected.
     */
    public void endEditing(Object aObject, boolean aSelected) {
      TLspPaintGroup pg = filteredPaintGroups.getPaintGroupByObject(aObject);
      if (pg != null && pg.getPaintState() == TLspPaintState.EDITED) {
        TLinFilteredPaintGroupId pgId = (TLinFilteredPaintGroupId) pg.getIdentifier();
        if (aSelected) {
          paintStoreEdit.move(aObject, pgId, pgId.getPaintState(), getPaintGroupIdForState(pgId, TLspPaintState.SELECTED), TLspPaintState.SELECTED);
        } else {
          TLspPaintGroup unFilteredPg = unFilteredPaintGroups.getPaintGroupByObject(aObject);
          if (unFilteredPg != null) {
            TLinFilteredPaintGroupId unFilteredPgId = (TLinFilteredPaintGroupId) unFilteredPg.getIdentifier();
            paintStoreEdit.move(aObject, pgId, pgId.getPaintState(), getPaintGroupIdForState(unFilteredPgId, TLspPaintState.REGULAR), TLspPaintState.REGULAR);
          } else {
            paintStoreEdit.remove(aObject, pgId);
          }
        }
      }
    }

    /**
     * The finally block frees the slot even when the concurrency check throws, so a marked edit
     * discards its buffered changes yet lets a new edit start.
     */
    public void commit() {
      try {
        if (concurrentFlag) {
          throw new ConcurrentModificationException("Concurrent filtered editing");
        }
        paintStoreEdit.commit();
      } finally {
        activeFilteredEdit = null;
      }
    }

    public void markConcurrent() {
      this.concurrentFlag = true;
    }
  }

  private TLinFilteredPaintGroupId getPaintGroupIdForState(TLinFilteredPaintGroupId aPaintGroupId, TLspPaintState aPaintState) {
    // Keeps the base id and replaces only the paint state, going through the same factory as the
    // temporary ids.
    return createPaintGroupId(aPaintGroupId.getBasePaintGroupId(), aPaintState);
  }

  private TLinFilteredPaintGroupId createPaintGroupId(Object aPaintGroupId, TLspPaintState aPaintState) {
    return paintGroupIdFactory.getPaintGroupId(aPaintGroupId, aPaintState);
  }

  /**
   * Every mutator is synchronized and does nothing once the edit is invalid; commits reach the
   * filtered store through the constructor's listener. Ids passed in carry their own paint state,
   * which is used as the state argument.
   */
  public class UnFilteredEdit {
    private final PaintGroupStore.PaintGroupStoreEdit paintStoreEdit;
    /**
     * Guarded by this object's monitor; set to false only through invalidate from the outer
     * removeAll.
     */
    private boolean fValid = true;
    private volatile boolean concurrentFlag;

    public UnFilteredEdit(PaintGroupStore.PaintGroupStoreEdit aEdit) {
      paintStoreEdit = aEdit;
    }

    /**
     * Returns null both when invalid and when the object is in no unfiltered group.
     */
    public synchronized TLinFilteredPaintGroupId getOriginalPaintGroup(Object aObject) {
      if (!fValid) {
        return null;
      }
      TLspPaintGroup pg = unFilteredPaintGroups.getPaintGroupByObject(aObject);
      return pg != null ? (TLinFilteredPaintGroupId) pg.getIdentifier() : null;
    }

    /**
     * Not synchronized and not gated by fValid, so it still returns the current groups after
     * invalidation.
     */
    public List<TLspPaintGroup> getOriginalPaintGroups() {
      return unFilteredPaintGroups.getPaintGroups();
    }

    public synchronized void setPaintGroupVisible(Object aPaintGroupId, boolean aVisible) {
      if (!fValid) {
        return;
      }
      paintStoreEdit.setPaintGroupVisible(aPaintGroupId, aVisible);
    }

    public synchronized void paintGroup(TLinFilteredPaintGroupId aPaintGroupId) {
      if (!fValid) {
        return;
      }
      paintStoreEdit.addPaintGroup(aPaintGroupId);
    }

    public synchronized void removePaintGroup(TLinFilteredPaintGroupId aPaintGroupId) {
      if (!fValid) {
        return;
      }
      paintStoreEdit.removePaintGroup(aPaintGroupId);
    }

    /**
     * Returns false when invalid; otherwise it returns the store edit's result.
     */
    public synchronized boolean remove(Object aObject) {
      if (!fValid) {
        return false;
      }
      return paintStoreEdit.remove(aObject);
    }

    public synchronized boolean remove(Object aObject, TLinFilteredPaintGroupId aPaintGroupId) {
      if (!fValid) {
        return false;
      }
      return paintStoreEdit.remove(aObject, aPaintGroupId);
    }

    public synchronized void add(Object aObject, TLinFilteredPaintGroupId aPaintGroupId) {
      if (!fValid) {
        return;
      }
      // The paint state is taken from the id, so the caller picks the state by picking the id.
      paintStoreEdit.add(aObject, aPaintGroupId, aPaintGroupId.getPaintState());
    }

    public synchronized void move(Object aObject, TLinFilteredPaintGroupId aFromPaintGroupId, TLinFilteredPaintGroupId aToPaintGroupId) {
      if (!fValid) {
        return;
      }
      // Both states come from the ids, so a move between ids with different states also changes
      // the object's state.
      paintStoreEdit.move(aObject, aFromPaintGroupId, aFromPaintGroupId.getPaintState(), aToPaintGroupId, aToPaintGroupId.getPaintState());
    }

    public synchronized void changedAndMove(Object aObject, TLinFilteredPaintGroupId aFromPaintGroupId, TLinFilteredPaintGroupId aToPaintGroupId) {
      if (!fValid) {
        return;
      }
      paintStoreEdit.changedAndMove(aObject, aFromPaintGroupId, aFromPaintGroupId.getPaintState(), aToPaintGroupId, aToPaintGroupId.getPaintState());
    }

    public synchronized void changed(Object aObject) {
      if (!fValid) {
        return;
      }
      paintStoreEdit.changed(aObject);
    }

    public synchronized void changed(Object aObject, TLinFilteredPaintGroupId aPaintGroupId) {
      if (!fValid) {
        return;
      }
      paintStoreEdit.changed(aObject, aPaintGroupId);
    }

    /**
     * Combines replacing the object with a move, taking both states from the ids.
     */
    public synchronized void replaceAndMove(Object aObject, Object aNewObject, TLinFilteredPaintGroupId aFromPaintGroupId, TLinFilteredPaintGroupId aToPaintGroupId) {
      if (!fValid) {
        return;
      }
      paintStoreEdit.replaceAndMove(aObject, aNewObject, aFromPaintGroupId, aFromPaintGroupId.getPaintState(), aToPaintGroupId, aToPaintGroupId.getPaintState());
    }

    public synchronized void replace(Object aObject, Object aNewObject) {
      if (!fValid) {
        return;
      }
      paintStoreEdit.replace(aObject, aNewObject);
    }

    public synchronized void allObjectsChanged() {
      if (!fValid) {
        return;
      }
      paintStoreEdit.allObjectsChanged();
    }

    /**
     * Private; only the outer removeAll calls it, after which every mutator on this edit is
     * ignored.
     */
    private synchronized void invalidate() {
      fValid = false;
    }

    public synchronized boolean isValid() {
      return fValid;
    }

    /**
     * Like FilteredEdit.commit, the slot is freed in finally, so a concurrent mark still lets a
     * new edit begin after the throw.
     */
    public void commit() {
      try {
        if (concurrentFlag) {
          throw new ConcurrentModificationException("Concurrent unfiltered editing");
        }
        paintStoreEdit.commit();
      } finally {
        activeUnFilteredEdit = null;
      }
    }

    public void markConcurrent() {
      this.concurrentFlag = true;
    }

    /**
     * Frees the slot without committing, so buffered changes are not applied here. If the edit was
     * marked concurrent it throws before clearing, and the slot stays occupied.
     */
    public void dispose() {
      if (concurrentFlag) {
        throw new ConcurrentModificationException("Concurrent unfiltered editing");
      }
      activeUnFilteredEdit = null;
    }
  }
}
