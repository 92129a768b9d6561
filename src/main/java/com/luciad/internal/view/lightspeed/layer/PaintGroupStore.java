/*
 * Keeps a layer's paint groups for one view and reports their changes to listeners. Each group
 * holds its objects in insertion order, and each object belongs to at most one group. An edit
 * changes the maps at once under the shared lock, merges runs of like object changes into event
 * changes, and on commit sends them all in one event outside the lock. Getters hand out copies, so
 * callers never see later changes. Changes inside hidden groups are dropped, because a hidden
 * group is reported as removed as a whole.
 */
package com.luciad.internal.view.lightspeed.layer;

import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.TLspLayer;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.paintgroup.ILspPaintGroupSet;
import com.luciad.view.lightspeed.layer.paintgroup.TLspPaintGroup;
import com.luciad.view.lightspeed.layer.paintgroup.TLspPaintGroupsChangedEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the paint groups of a layer for a view: each group has an identifier, a paint state and its
 * objects, and an object is in at most one group. Changes are made through an edit
 * ({@link #createEdit()}); on {@link PaintGroupStoreEdit#commit()} the listeners hear of them in one
 * {@link TLspPaintGroupsChangedEvent}. Hidden groups keep their objects but are
 * not among the painted groups.
 */
class PaintGroupStore {

  /**
   * The kind of change an edit makes to an object.
   */
  enum ObjectChangeType {
    ADDED,
    REMOVED,
    CHANGED,
    MOVED,
    REPLACED
  }

  private final TLspLayer layer;
  private final ILspView view;
  private final String name;
  /**
   * Copy-on-write lets a listener be added or removed while fire iterates outside the lock.
   */
  private final List<PaintGroupsListener> listeners = new CopyOnWriteArrayList<PaintGroupsListener>();

  /**
   * Guards groups, groupOfObject, every Group's contents and the recording state of the edits.
   */
  private final Object lock = new Object();
  /**
   * Insertion order is kept, so getPaintGroups lists groups in the order they were first created.
   */
  private final Map<Object, Group> groups = new LinkedHashMap<Object, Group>();
  /**
   * Objects are keyed by reference, not equals, so two equal but distinct objects are tracked
   * apart. Every object here is also in the objects and order of the group it maps to.
   */
  private final Map<Object, Group> groupOfObject = new IdentityHashMap<Object, Group>();

  /**
   * Each call takes the lock and builds fresh TLspPaintGroup copies, so a result shows the store
   * at the moment of the call.
   */
  private final ILspPaintGroupSet paintGroupSet = new ILspPaintGroupSet() {
    @Override
    public List<TLspPaintGroup> getPaintGroups() {
      return PaintGroupStore.this.getPaintGroups();
    }

    @Override
    public TLspPaintGroup getPaintGroupById(Object aIdentifier) {
      return PaintGroupStore.this.getPaintGroupById(aIdentifier);
    }

    @Override
    public TLspPaintGroup getPaintGroupByObject(Object aObject) {
      return PaintGroupStore.this.getPaintGroupByObject(aObject);
    }
  };

  PaintGroupStore(TLspLayer aLayer, ILspView aView, String aName) {
    layer = aLayer;
    view = aView;
    name = aName;
  }

  public void addListener(PaintGroupsListener aListener) {
    listeners.add(aListener);
  }

  public void removeListener(PaintGroupsListener aListener) {
    listeners.remove(aListener);
  }

  public ILspView getView() {
    return view;
  }

  /**
   * Returns this store as paint group set: it shows the current groups.
   */
  public ILspPaintGroupSet getPaintGroupSet() {
    return paintGroupSet;
  }

  /**
   * Returns the visible paint groups, as a new list of snapshots.
   */
  public List<TLspPaintGroup> getPaintGroups() {
    synchronized (lock) {
      List<TLspPaintGroup> result = new ArrayList<TLspPaintGroup>(groups.size());
      for (Group group : groups.values()) {
        if (group.visible) {
          // Only visible groups are listed, but the lookups by identifier and by object below also
          // return hidden groups.
          result.add(group.toPaintGroup());
        }
      }
      return result;
    }
  }

  public TLspPaintGroup getPaintGroupById(Object aIdentifier) {
    synchronized (lock) {
      Group group = groups.get(aIdentifier);
      return group == null ? null : group.toPaintGroup();
    }
  }

  public TLspPaintGroup getPaintGroupByObject(Object aObject) {
    synchronized (lock) {
      Group group = groupOfObject.get(aObject);
      return group == null ? null : group.toPaintGroup();
    }
  }

  /**
   * Removes all groups and objects and tells the listeners.
   */
  public void removeAll() {
    // The lock is released before fire, so listener code never runs while it is held.
    synchronized (lock) {
      groups.clear();
      groupOfObject.clear();
    }
    // Sent even when the store was already empty.
    fire(new TLspPaintGroupsChangedEvent(layer, view, TLspPaintGroupsChangedEvent.Type.ALL_OBJECTS_REMOVED, paintGroupSet));
  }

  public PaintGroupStoreEdit createEdit() {
    return new PaintGroupStoreEdit();
  }

  private void fire(TLspPaintGroupsChangedEvent aEvent) {
    for (PaintGroupsListener listener : listeners) {
      listener.onPaintGroupsChanged(aEvent);
    }
  }

  @Override
  public String toString() {
    return "PaintGroupStore{" + name + ", " + groups.size() + " groups}";
  }

  /**
   * objects answers membership by reference in constant time, and order keeps insertion order for
   * the copies.
   */
  private static final class Group {
    private final Object id;
    private final TLspPaintState paintState;
    private final Map<Object, Boolean> objects = new IdentityHashMap<Object, Boolean>();
    private final List<Object> order = new ArrayList<Object>();
    private boolean visible = true;

    private Group(Object aId, TLspPaintState aPaintState) {
      id = aId;
      paintState = aPaintState;
    }

    private void add(Object aObject) {
      // put returns null only for an object not yet present, so a duplicate add leaves order
      // unchanged.
      if (objects.put(aObject, Boolean.TRUE) == null) {
        order.add(aObject);
      }
    }

    private boolean remove(Object aObject) {
      if (objects.remove(aObject) != null) {
        // The linear scan uses == to match the identity map, and stops at the first hit because an
        // object is listed once.
        for (int i = 0; i < order.size(); i++) {
          if (order.get(i) == aObject) {
            order.remove(i);
            break;
          }
        }
        return true;
      }
      return false;
    }

    private TLspPaintGroup toPaintGroup() {
      // The copy keeps later edits from changing a group already handed out.
      return new TLspPaintGroup(Collections.unmodifiableList(new ArrayList<Object>(order)), id, paintState);
    }
  }

  /**
   * A set of changes to the store. Each change is applied when it is made; on commit the listeners
   * get one event with all of them.
   */
  class PaintGroupStoreEdit {

    /**
     * When set, commit reports only ALL_OBJECTS_CHANGED and drops the recorded changes.
     */
    private boolean allObjectsChanged = false;

    // The changes made so far, reported on commit.
    private final List<TLspPaintGroupsChangedEvent.Change> changes = new ArrayList<TLspPaintGroupsChangedEvent.Change>();
    /**
     * lastObjects is the same list held by the newest change in changes, so appending to it widens
     * that change. A null lastKey forces the next record to start a new change.
     */
    private PaintGroupChange lastKey;
    private List<Object> lastObjects;
    private List<Object> lastNewObjects;

    /**
     * Adds an empty group with the given identifier (whose paint state is taken from a
     * {@link TLinFilteredPaintGroupId}), if it is not there yet.
     */
    public void addPaintGroup(final Object aPaintGroupId) {
      // Only creates the group, so no change is recorded, even for a new visible group.
      apply(() -> group(aPaintGroupId, stateOf(aPaintGroupId)));
    }

    /**
     * Removes a group with its objects.
     */
    public void removePaintGroup(final Object aPaintGroupId) {
      apply(() -> {
        Group group = groups.remove(aPaintGroupId);
        if (group != null) {
          for (Object object : group.order) {
            // The group's objects leave groupOfObject too, so they no longer report any group.
            groupOfObject.remove(object);
          }
          // A hidden group was already reported as removed when it was hidden, so it is not
          // reported again.
          if (group.visible) {
            changes.add(new TLspPaintGroupsChangedEvent.Change.Removed(group.id, group.paintState, new ArrayList<Object>(group.order)));
          }
          // Ends the current run, so an object change after this removal becomes a new change that
          // follows it.
          lastKey = null;
        }
      });
    }

    /**
     * Shows or hides a group: a hidden group keeps its objects but is not painted.
     */
    public void setPaintGroupVisible(final Object aPaintGroupId, final boolean aVisible) {
      apply(() -> {
        Group group = groups.get(aPaintGroupId);
        if (group == null || group.visible == aVisible) {
          return;
        }
        group.visible = aVisible;
        // Showing a group with objects a, b and c reports ObjectsAdded of all three, and hiding it
        // reports one Removed of the group.
        List<Object> objects = new ArrayList<Object>(group.order);
        changes.add(aVisible ?
                    new TLspPaintGroupsChangedEvent.Change.ObjectsAdded(group.id, group.paintState, objects) :
                    new TLspPaintGroupsChangedEvent.Change.Removed(group.id, group.paintState, objects));
        lastKey = null;
      });
    }

    /**
     * Adds an object to the given group, creating the group with the given paint state if needed.
     */
    public void add(final Object aObject, final Object aPaintGroupId, final TLspPaintState aPaintState) {
      apply(() -> {
        // Gets or creates the target group first, so a repeated add to the same group changes
        // nothing and records nothing.
        Group group = group(aPaintGroupId, aPaintState);
        Group previous = groupOfObject.get(aObject);
        if (previous == group) {
          return;
        }
        if (previous != null) {
          previous.remove(aObject);
          // Recorded before the add; record reads only visibility and identifiers, so this order
          // does not change the result.
          record(ObjectChangeType.MOVED, previous, group, aObject, null);
        } else {
          record(ObjectChangeType.ADDED, null, group, aObject, null);
        }
        group.add(aObject);
        groupOfObject.put(aObject, group);
      });
    }

    /**
     * Removes an object from the group it is in.
     *
     * @return whether the object was in a group
     */
    public boolean remove(Object aObject) {
      // Locks directly instead of through apply because it returns a result.
      synchronized (lock) {
        return removeNow(aObject, null);
      }
    }

    /**
     * Removes an object from the given group.
     *
     * @return whether the object was in that group
     */
    public boolean remove(Object aObject, Object aPaintGroupId) {
      synchronized (lock) {
        // If the object is in another group, group.remove fails and nothing changes.
        return removeNow(aObject, aPaintGroupId);
      }
    }

    /**
     * Moves an object from one group to another, creating the target group if needed.
     */
    public void move(final Object aObject, final Object aFromPaintGroupId, final TLspPaintState aFromPaintState,
                     final Object aToPaintGroupId, final TLspPaintState aToPaintState) {
      apply(() -> moveNow(aObject, aFromPaintGroupId, aFromPaintState, aToPaintGroupId, aToPaintState));
    }

    /**
     * Moves an object like {@link #move}, and marks it changed in its new group.
     */
    public void changedAndMove(final Object aObject, final Object aFromPaintGroupId, final TLspPaintState aFromPaintState,
                               final Object aToPaintGroupId, final TLspPaintState aToPaintState) {
      apply(() -> {
        moveNow(aObject, aFromPaintGroupId, aFromPaintState, aToPaintGroupId, aToPaintState);
        // The change is recorded against the target group, and record drops it if that group is
        // hidden.
        changedNow(aObject, aToPaintGroupId);
      });
    }

    /**
     * Marks an object changed in the group it is in.
     */
    public void changed(final Object aObject) {
      apply(() -> changedNow(aObject, null));
    }

    /**
     * Marks an object changed in the given group.
     */
    public void changed(final Object aObject, final Object aPaintGroupId) {
      apply(() -> changedNow(aObject, aPaintGroupId));
    }

    /**
     * Replaces an object by a new one in the group it is in.
     */
    public void replace(final Object aObject, final Object aNewObject) {
      apply(() -> replaceNow(aObject, aNewObject));
    }

    /**
     * Replaces an object by a new one, and moves the new object to another group.
     */
    public void replaceAndMove(final Object aObject, final Object aNewObject, final Object aFromPaintGroupId, final TLspPaintState aFromPaintState,
                               final Object aToPaintGroupId, final TLspPaintState aToPaintState) {
      apply(() -> {
        replaceNow(aObject, aNewObject);
        // If aObject is in no group, replaceNow does nothing and moveNow still puts aNewObject in
        // the target group.
        moveNow(aNewObject, aFromPaintGroupId, aFromPaintState, aToPaintGroupId, aToPaintState);
      });
    }

    /**
     * Marks all objects changed: the event of this edit then only says that.
     */
    public void allObjectsChanged() {
      // Not undone by later calls; it lasts until commit resets it.
      allObjectsChanged = true;
    }

    /**
     * Applies the changes of this edit and tells the listeners.
     */
    public void commit() {
      TLspPaintGroupsChangedEvent event;
      synchronized (lock) {
        if (allObjectsChanged) {
          event = new TLspPaintGroupsChangedEvent(layer, view, TLspPaintGroupsChangedEvent.Type.ALL_OBJECTS_CHANGED, paintGroupSet);
        } else if (!changes.isEmpty()) {
          event = new TLspPaintGroupsChangedEvent(layer, view, paintGroupSet, new ArrayList<TLspPaintGroupsChangedEvent.Change>(changes));
        } else {
          event = null;
        }
        // Resets the recording state, so the same edit can be used again after commit.
        changes.clear();
        lastKey = null;
        allObjectsChanged = false;
      }
      // Nothing is sent when the edit recorded no visible change.
      if (event != null) {
        fire(event);
      }
    }

    private Group group(Object aPaintGroupId, TLspPaintState aPaintState) {
      Group group = groups.get(aPaintGroupId);
      if (group == null) {
        // A null paint state becomes REGULAR, and an existing group keeps its own paint state
        // whatever is passed.
        group = new Group(aPaintGroupId, aPaintState != null ? aPaintState : TLspPaintState.REGULAR);
        groups.put(aPaintGroupId, group);
      }
      return group;
    }

    private boolean removeNow(Object aObject, Object aPaintGroupId) {
      // A null group identifier means the group the object is in now.
      Group group = aPaintGroupId != null ? groups.get(aPaintGroupId) : groupOfObject.get(aObject);
      if (group != null && group.remove(aObject)) {
        groupOfObject.remove(aObject);
        record(ObjectChangeType.REMOVED, group, null, aObject, null);
        return true;
      }
      return false;
    }

    private void apply(Runnable aOperation) {
      synchronized (lock) {
        aOperation.run();
      }
    }

    private void moveNow(Object aObject, Object aFromPaintGroupId, TLspPaintState aFromPaintState,
                         Object aToPaintGroupId, TLspPaintState aToPaintState) {
      // The source group is only looked up, never created, while the target is created when
      // absent.
      Group from = groups.get(aFromPaintGroupId);
      Group to = group(aToPaintGroupId, aToPaintState);
      // With equal groups nothing is recorded, even if the object was not in that group.
      if (from == to) {
        return;
      }
      boolean wasInFrom = from != null && from.remove(aObject);
      to.add(aObject);
      groupOfObject.put(aObject, to);
      if (wasInFrom) {
        record(ObjectChangeType.MOVED, from, to, aObject, null);
      } else {
        record(ObjectChangeType.ADDED, null, to, aObject, null);
      }
    }

    private void changedNow(Object aObject, Object aPaintGroupId) {
      // Reported with source and target both set to this group.
      Group group = aPaintGroupId != null ? groups.get(aPaintGroupId) : groupOfObject.get(aObject);
      if (group != null) {
        record(ObjectChangeType.CHANGED, group, group, aObject, null);
      }
    }

    private void replaceNow(Object aObject, Object aNewObject) {
      // Removing the old mapping first returns its group, and an object in no group leaves the
      // store unchanged.
      Group group = groupOfObject.remove(aObject);
      if (group == null) {
        return;
      }
      group.remove(aObject);
      // The new object goes to the end of the order, not to the old position: with order a, b, c,
      // replacing a by d gives b, c, d.
      group.add(aNewObject);
      groupOfObject.put(aNewObject, group);
      record(ObjectChangeType.REPLACED, group, group, aObject, aNewObject);
    }

    /**
     * Adds the change of one object; consecutive changes of the same kind between the same groups
     * are gathered in one event change.
     */
    private void record(ObjectChangeType aType, Group aFrom, Group aTo, Object aObject, Object aNewObject) {
      // Changes of hidden groups are not painted, so they are not reported.
      if ((aFrom == null || !aFrom.visible) && (aTo == null || !aTo.visible)) {
        return;
      }
      // A move from a hidden group to a visible one shows up as an add, and a move from a visible
      // group to a hidden one as a remove.
      if (aType == ObjectChangeType.MOVED && (aFrom == null || !aFrom.visible)) {
        aType = ObjectChangeType.ADDED;
        aFrom = null;
      } else if (aType == ObjectChangeType.MOVED && (aTo == null || !aTo.visible)) {
        aType = ObjectChangeType.REMOVED;
        aTo = null;
      }
      // The run key combines source identifier, target identifier and change type.
      PaintGroupChange key = new PaintGroupChange(aFrom == null ? null : aFrom.id, aTo == null ? null : aTo.id, aType);
      if (key.equals(lastKey)) {
        // Runs only merge when consecutive: adding a and b to G, then c to H, then d to G gives
        // three changes, G with a and b, H with c, and G with d.
        lastObjects.add(aObject);
        if (lastNewObjects != null) {
          // Old and new objects grow side by side, so the old object at each index pairs with the
          // new object at the same index.
          lastNewObjects.add(aNewObject);
        }
        return;
      }
      lastKey = key;
      lastObjects = new ArrayList<Object>();
      lastObjects.add(aObject);
      // Set only for a REPLACED run, so appending to the new objects happens only in that case.
      lastNewObjects = null;
      switch (aType) {
      case ADDED:
        changes.add(new TLspPaintGroupsChangedEvent.Change.ObjectsAdded(aTo.id, aTo.paintState, lastObjects));
        break;
      case REMOVED:
        changes.add(new TLspPaintGroupsChangedEvent.Change.ObjectsRemoved(aFrom.id, aFrom.paintState, lastObjects));
        break;
      case CHANGED:
        // For CHANGED, source and target are the same group.
        changes.add(new TLspPaintGroupsChangedEvent.Change.ObjectsChanged(aTo.id, aTo.paintState, lastObjects));
        break;
      case MOVED:
        changes.add(new TLspPaintGroupsChangedEvent.Change.ObjectsMoved(aFrom.id, aFrom.paintState, aTo.id, aTo.paintState, lastObjects));
        break;
      case REPLACED:
        lastNewObjects = new ArrayList<Object>();
        lastNewObjects.add(aNewObject);
        changes.add(new TLspPaintGroupsChangedEvent.Change.ObjectsReplaced(aTo.id, aTo.paintState, lastObjects, lastNewObjects));
        break;
      default:
        break;
      }
    }
  }

  /**
   * A TLinFilteredPaintGroupId carries its own paint state, and any other identifier gets REGULAR.
   */
  private static TLspPaintState stateOf(Object aPaintGroupId) {
    return aPaintGroupId instanceof TLinFilteredPaintGroupId ? ((TLinFilteredPaintGroupId) aPaintGroupId).getPaintState() : TLspPaintState.REGULAR;
  }
}
