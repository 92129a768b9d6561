/*
 * Keeps the objects of one layer in one view sorted into paint groups inside a
 * TLinFilteredPaintGroupSet, and passes the set's changes on to registered listeners. A full
 * recompute runs in updatePaintGroups(ILcdBounds, TLspPaintState) when the groups were invalidated
 * or the clip or visibility changed. The subclass fills an unfiltered edit under the model lock,
 * and the layer's selection is then laid over it through a filtered edit. Between updates, model,
 * selection and editing events change single objects through the same two kinds of edit. Listener
 * events go through deliver, which counts the changes still being prepared so that getProgress can
 * report them.
 */
package com.luciad.internal.view.lightspeed.layer;

import com.luciad.internal.util.concurrent.TLinLockUtil;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.TLcdSelectionChangedEvent;
import com.luciad.util.concurrent.TLcdLockUtil;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.lightspeed.editor.operation.TLspEditingStateEvent;
import com.luciad.view.lightspeed.layer.TLspLayer;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.paintgroup.ILspPaintGroupsChangeListener;
import com.luciad.view.lightspeed.layer.paintgroup.TLspPaintGroup;
import com.luciad.view.lightspeed.layer.paintgroup.TLspPaintGroupsChangedEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.locks.ReadWriteLock;

/**
 * Divides the objects of a layer into paint groups for one view, and keeps the painters and editors
 * that listen to the groups informed. A subclass decides which objects go into which group
 * ({@link #updatePaintGroups(TLspContext, TLspContext, ILcdBounds, boolean, TLinFilteredPaintGroupSet.UnFilteredEdit)}
 * for the whole view, {@link #getPaintGroupId(Object, TLspContext, TLspContext, List, boolean)} for a
 * changed object). Each group comes in a regular, a selected and an edited variant: the selection
 * of the layer decides in which variant an object is painted. The layer registers the strategy as
 * listener of its model, its selection and its editing state.
 */
public abstract class ALinPaintGroupingStrategy implements PaintGroupIdFactory, PaintGroupProvider {

  private final TLspLayer layer;
  private final ILspView view;
  /**
   * When false, every model change only marks the groups invalid and waits for the next update.
   */
  private final boolean followModelChanges;
  private final ILinObjectIdentification objectIdentification;
  private final boolean takeWriteLockOnUpdate;
  private final boolean canUseSpecialReadLock;

  private final TLinFilteredPaintGroupSet paintGroupSet;
  /**
   * Cache that makes the same base group and paint state always yield the same identifier
   * instance; it is also the monitor of getPaintGroupId.
   */
  private final Map<Object, Map<TLspPaintState, TLinFilteredPaintGroupId>> paintGroupIds = new HashMap<Object, Map<TLspPaintState, TLinFilteredPaintGroupId>>();
  /**
   * Identifiers asked for without a paint state, kept apart because EnumMap keys cannot be null.
   */
  private final Map<Object, TLinFilteredPaintGroupId> statelessPaintGroupIds = new HashMap<Object, TLinFilteredPaintGroupId>();
  /**
   * Identity map from the caller's listener to the adapter registered with the set, so removal
   * finds that same adapter. It is also the monitor that guards pendingChanges.
   */
  private final Map<ILspPaintGroupsChangeListener, PaintGroupsListener> listeners = new IdentityHashMap<ILspPaintGroupsChangeListener, PaintGroupsListener>();

  /**
   * Null until the first update; shouldUpdateObjects compares each new state against it.
   */
  private State state;
  /**
   * Starts true, so the first update always computes the groups.
   */
  private boolean invalid = true;
  /**
   * Set by a model event that changed or removed all objects. The next update then also sends an
   * edit marking all objects changed, and clears this flag.
   */
  private boolean allObjectsChanged = false;
  /**
   * True from an update until layerInvisible. While false, model events only invalidate, and
   * selection and editing events are ignored.
   */
  private boolean visible = false;
  private boolean disposed = false;
  /**
   * Number of delivered events whose changes are not committed yet; read and written only under
   * listeners.
   */
  private int pendingChanges = 0;
  /**
   * Set when the special read section could not be begun and the plain read lock was taken
   * instead, so unlockModel releases the lock that is really held.
   */
  private boolean specialReadLockFallback = false;

  /**
   * The state for which the paint groups were last computed: the view clip and whether the layer
   * was visible.
   */
  public static class State {
    private final ILcdBounds clip;
    private final boolean visible;

    public State(ILcdBounds aClip, boolean aVisible) {
      clip = aClip;
      visible = aVisible;
    }

    public ILcdBounds getClip() {
      return clip;
    }

    public boolean isVisible() {
      return visible;
    }

    @Override
    public boolean equals(Object aObject) {
      if (this == aObject) {
        return true;
      }
      if (!(aObject instanceof State)) {
        return false;
      }
      State that = (State) aObject;
      // The clip is compared with Objects.equals, so two null clips, as after layerInvisible, are
      // equal.
      return visible == that.visible && Objects.equals(clip, that.clip);
    }

    @Override
    public int hashCode() {
      return 31 * Objects.hashCode(clip) + (visible ? 1 : 0);
    }
  }

  /**
   * @param aLayer                the layer
   * @param aView                 the view
   * @param aFollowModelChanges   whether changes of the layer's model update the groups at once
   * @param aObjectIdentification tells objects apart
   */
  protected ALinPaintGroupingStrategy(TLspLayer aLayer, ILspView aView, boolean aFollowModelChanges, ILinObjectIdentification aObjectIdentification) {
    // By default, updates take the model's write lock and never use the special read section.
    this(aLayer, aView, aFollowModelChanges, aObjectIdentification, true, false);
  }

  /**
   * @param aTakeWriteLockOnUpdate whether updates read the model under its write lock instead of
   *                               its read lock
   * @param aCanUseSpecialReadLock whether updates may read the model in a read section owned by this
   *                               strategy instead of under the thread's read lock
   */
  protected ALinPaintGroupingStrategy(TLspLayer aLayer, ILspView aView, boolean aFollowModelChanges, ILinObjectIdentification aObjectIdentification,
                                      boolean aTakeWriteLockOnUpdate, boolean aCanUseSpecialReadLock) {
    layer = aLayer;
    view = aView;
    followModelChanges = aFollowModelChanges;
    objectIdentification = aObjectIdentification;
    takeWriteLockOnUpdate = aTakeWriteLockOnUpdate;
    canUseSpecialReadLock = aCanUseSpecialReadLock;
    paintGroupSet = new TLinFilteredPaintGroupSet(aLayer, aView, this);
  }

  public TLspLayer getLayer() {
    return layer;
  }

  public ILspView getView() {
    return view;
  }

  /**
   * Returns the model whose objects are grouped: the layer's model.
   */
  protected ILcdModel getObjectCollectorModel() {
    return layer.getModel();
  }

  /**
   * Returns the one identifier for the given base paint group and paint state.
   */
  @Override
  public TLinFilteredPaintGroupId getPaintGroupId(Object aBasePaintGroupId, TLspPaintState aPaintState) {
    // Both caches are read and written under this one lock, so concurrent callers never create two
    // identifiers for the same pair.
    synchronized (paintGroupIds) {
      if (aPaintState == null) {
        return statelessPaintGroupIds.computeIfAbsent(aBasePaintGroupId, aBase -> new TLinFilteredPaintGroupId(aBase, null));
      }
      // An EnumMap per base group keeps one entry for each paint state.
      Map<TLspPaintState, TLinFilteredPaintGroupId> byState = paintGroupIds.computeIfAbsent(aBasePaintGroupId, aBase -> new EnumMap<TLspPaintState, TLinFilteredPaintGroupId>(TLspPaintState.class));
      return byState.computeIfAbsent(aPaintState, aState -> new TLinFilteredPaintGroupId(aBasePaintGroupId, aState));
    }
  }

  /**
   * Puts the potentially visible objects into their unfiltered paint groups, through the given edit.
   *
   * @param aViewContext    the context of the layer in the view
   * @param aDrapingContext the context of the layer in the draping view, or null
   * @param aViewClip       the part of the world that is visible, or null
   * @param aVisible        whether the layer is visible
   * @param aEdit           the edit of the unfiltered paint groups
   */
  protected abstract void updatePaintGroups(TLspContext aViewContext, TLspContext aDrapingContext, ILcdBounds aViewClip, boolean aVisible,
                                            TLinFilteredPaintGroupSet.UnFilteredEdit aEdit);

  /**
   * Returns the unfiltered paint group of a changed object, or null if it is in none.
   */
  protected abstract TLinFilteredPaintGroupId getPaintGroupId(Object aObject, TLspContext aModelContext, TLspContext aDrapingContext,
                                                              List<TLspPaintGroup> aPaintGroups, boolean aVisible);

  /**
   * Whether the paint groups must be computed again for the given state: when they were
   * invalidated, when all objects changed, or when the state differs from the last one.
   */
  protected boolean shouldUpdateObjects(ILspView aView, ILcdBounds aClip, State aNewState, boolean aAllObjectsChanged) {
    // Example: a new clip after panning makes the state differ and forces a recompute, while the
    // same clip with nothing invalidated returns false.
    return invalid || aAllObjectsChanged || !aNewState.equals(state);
  }

  /**
   * Makes the edit turn the current unfiltered paint groups into the given ones: objects are added,
   * moved and removed, and groups that are no longer there are removed.
   */
  protected void computeEdit(TLinFilteredPaintGroupSet.UnFilteredEdit aEdit, List<TLspPaintGroup> aPaintGroups) {
    // Objects are told apart as the subclass's object identification says.
    Map<Object, TLinFilteredPaintGroupId> newGroupOfObject = objectIdentification != null
                                                             ? objectIdentification.<TLinFilteredPaintGroupId>createMap()
                                                             : new IdentityHashMap<Object, TLinFilteredPaintGroupId>();
    // Identifiers are compared by identity, which holds because getPaintGroupId hands out one
    // instance per base group and state.
    Map<Object, Boolean> newGroupIds = new IdentityHashMap<Object, Boolean>();
    for (TLspPaintGroup paintGroup : aPaintGroups) {
      TLinFilteredPaintGroupId id = (TLinFilteredPaintGroupId) paintGroup.getIdentifier();
      newGroupIds.put(id, Boolean.TRUE);
      // Every new group is announced to the edit, even one without objects.
      aEdit.paintGroup(id);
      for (Object object : paintGroup.getObjects()) {
        // An object listed in two groups keeps only the last one, since the map holds one group
        // per object.
        newGroupOfObject.put(object, id);
      }
    }
    // Objects that are in no new group leave, and groups that are not there anymore go.
    for (TLspPaintGroup original : aEdit.getOriginalPaintGroups()) {
      TLinFilteredPaintGroupId id = (TLinFilteredPaintGroupId) original.getIdentifier();
      // The objects are copied before removing, so the loop does not run over a collection the
      // edit may change.
      for (Object object : new ArrayList<Object>(original.getObjects())) {
        if (!newGroupOfObject.containsKey(object)) {
          aEdit.remove(object, id);
        }
      }
      if (!newGroupIds.containsKey(id)) {
        aEdit.removePaintGroup(id);
      }
    }
    for (Map.Entry<Object, TLinFilteredPaintGroupId> entry : newGroupOfObject.entrySet()) {
      Object object = entry.getKey();
      // Identity comparison of identifiers: an object that stays in the same group gets no
      // operation at all.
      TLinFilteredPaintGroupId original = aEdit.getOriginalPaintGroup(object);
      if (original == null) {
        aEdit.add(object, entry.getValue());
      } else if (original != entry.getValue()) {
        aEdit.move(object, original, entry.getValue());
      }
    }
  }

  /**
   * Brings the paint groups up to date for the given view clip, and returns those of the given
   * paint state.
   */
  @Override
  public List<TLspPaintGroup> updatePaintGroups(ILcdBounds aViewClip, TLspPaintState aPaintState) {
    // The new state always says visible, so coming back from invisible counts as a change.
    State newState = new State(aViewClip, true);
    if (!disposed && shouldUpdateObjects(view, aViewClip, newState, allObjectsChanged)) {
      // The edit is committed only after the model lock has been released.
      TLinFilteredPaintGroupSet.UnFilteredEdit edit = paintGroupSet.editUnFilteredObjects();
      lockModel();
      try {
        updatePaintGroups(new TLspContext(layer, view), null, aViewClip, true, edit);
      } finally {
        unlockModel();
      }
      edit.commit();
      if (allObjectsChanged) {
        // A separate edit marks all objects changed, after the new grouping has been committed.
        TLinFilteredPaintGroupSet.UnFilteredEdit changedEdit = paintGroupSet.editUnFilteredObjects();
        changedEdit.allObjectsChanged();
        changedEdit.commit();
      }
      state = newState;
      invalid = false;
      allObjectsChanged = false;
      visible = true;
      // The layer's full current selection is applied with nothing deselected, so selected objects
      // land in the selected variants of the new groups.
      applySelection(Collections.list(castEnumeration(layer.selectedObjects())), Collections.emptyList());
    }
    // Returned even when disposed or unchanged: these are the groups from the last update.
    return getPaintGroups(aPaintState);
  }

  /**
   * Returns the current paint groups of the given paint state.
   */
  @Override
  public List<TLspPaintGroup> getPaintGroups(TLspPaintState aPaintState) {
    return paintGroupSet.getPaintGroupsByPaintState(aPaintState);
  }

  /**
   * Removes all paint groups, since the layer is no longer visible.
   */
  @Override
  public void layerInvisible() {
    // Nothing to clear when the groups are already hidden or the strategy is disposed.
    if (!visible || disposed) {
      return;
    }
    TLinFilteredPaintGroupSet.UnFilteredEdit edit = paintGroupSet.editUnFilteredObjects();
    lockModel();
    try {
      // The subclass is called with a null clip and aVisible false, and its edit decides what
      // remains.
      updatePaintGroups(new TLspContext(layer, view), null, null, false, edit);
    } finally {
      unlockModel();
    }
    edit.commit();
    visible = false;
    // Recording (null, false) makes the next visible update see a different state and recompute.
    state = new State(null, false);
  }

  /**
   * The layer's object filter changed: the groups are computed again on the next update.
   */
  @Override
  public void objectFilterChanged() {
    invalidate();
  }

  /**
   * Makes the next update compute the paint groups again.
   */
  public void invalidate() {
    invalid = true;
  }

  /**
   * Returns how far the given paint groups are painted: complete unless changes are still being
   * prepared by the listeners.
   */
  @Override
  public TLspPaintProgress getProgress(TLspPaintState aPaintState, List<TLspPaintGroup> aPaintGroups) {
    synchronized (listeners) {
      // INDETERMINATE while any delivered event is still waiting for its changesReady call.
      return pendingChanges > 0 ? TLspPaintProgress.INDETERMINATE : TLspPaintProgress.COMPLETE;
    }
  }

  /**
   * Adds a listener that prepares and commits the changes of the paint groups.
   *
   * @param aListener   the listener
   * @param aInitialize whether the listener first gets the current paint groups
   */
  @Override
  public void addListener(final ILspPaintGroupsChangeListener aListener, boolean aInitialize) {
    PaintGroupsListener adapter = new PaintGroupsListener() {
      @Override
      public void onPaintGroupsChanged(TLspPaintGroupsChangedEvent aEvent) {
        deliver(aListener, aEvent);
      }

      @Override
      public void onObjectsChanged(List<Object> aEditedObjects) {
        if (aEditedObjects.isEmpty()) {
          return;
        }
        List<TLspPaintGroupsChangedEvent.Change> changes = new ArrayList<TLspPaintGroupsChangedEvent.Change>();
        for (Object object : aEditedObjects) {
          // Objects that are in no group are left out of the event.
          TLspPaintGroup group = paintGroupSet.getPaintGrouping().getPaintGroupByObject(object);
          if (group != null) {
            changes.add(new TLspPaintGroupsChangedEvent.Change.ObjectsChanged(group.getIdentifier(), group.getPaintState(), Collections.singletonList(object)));
          }
        }
        if (!changes.isEmpty()) {
          deliver(aListener, new TLspPaintGroupsChangedEvent(layer, view, paintGroupSet.getPaintGrouping(), changes));
        }
      }
    };
    synchronized (listeners) {
      // Stored before the adapter joins the set, so removeListener can find it as soon as the set
      // may call it.
      listeners.put(aListener, adapter);
    }
    paintGroupSet.addListener(adapter);
    if (aInitialize) {
      // Initialization sends all non-empty current groups as one added event; groups without
      // objects are left out.
      List<TLspPaintGroupsChangedEvent.Change> changes = new ArrayList<TLspPaintGroupsChangedEvent.Change>();
      for (TLspPaintGroup group : paintGroupSet.getPaintGrouping().getPaintGroups()) {
        if (!group.getObjects().isEmpty()) {
          changes.add(new TLspPaintGroupsChangedEvent.Change.ObjectsAdded(group.getIdentifier(), group.getPaintState(), group.getObjects()));
        }
      }
      if (!changes.isEmpty()) {
        deliver(aListener, new TLspPaintGroupsChangedEvent(layer, view, paintGroupSet.getPaintGrouping(), changes));
      }
    }
  }

  /**
   * Removes a listener.
   *
   * @param aListener the listener
   * @param aClear    whether the listener is first told that all objects are removed
   */
  @Override
  public void removeListener(ILspPaintGroupsChangeListener aListener, boolean aClear) {
    PaintGroupsListener adapter;
    synchronized (listeners) {
      // The map is changed under the lock, while the set and the listener are called outside it.
      adapter = listeners.remove(aListener);
    }
    if (adapter == null) {
      return;
    }
    paintGroupSet.removeListener(adapter);
    if (aClear) {
      // The removed listener is still reached through deliver, so pendingChanges counts this event
      // too.
      deliver(aListener, new TLspPaintGroupsChangedEvent(layer, view, TLspPaintGroupsChangedEvent.Type.ALL_OBJECTS_REMOVED, paintGroupSet.getPaintGrouping()));
    }
  }

  @Override
  public boolean hasListener(ILspPaintGroupsChangeListener aListener) {
    synchronized (listeners) {
      return listeners.containsKey(aListener);
    }
  }

  /**
   * Stops reacting to the model, the selection and the editing state, and removes all paint groups.
   */
  @Override
  public void dispose() {
    // After this, every update and event handler returns early on the flag; the listener map is
    // left as it is.
    disposed = true;
    paintGroupSet.removeAll();
  }

  /**
   * Hands an event to a listener: it prepares the changes and, once they are ready, commits them.
   */
  private void deliver(final ILspPaintGroupsChangeListener aListener, TLspPaintGroupsChangedEvent aEvent) {
    // eventId is handed to prepareChanges; the commit uses whatever object the listener passes
    // back to changesReady.
    final Object eventId = new Object();
    synchronized (listeners) {
      // Counted before prepareChanges, so a listener that calls back at once never drives the
      // count below zero.
      pendingChanges++;
    }
    aListener.prepareChanges(Collections.singletonList(aEvent), eventId, new ILspPaintGroupsChangeListener.Callback() {
      @Override
      public void changesReady(Object aUserObject) {
        try {
          aListener.commitChanges(aUserObject);
        } finally {
          synchronized (listeners) {
            pendingChanges--;
          }
        }
      }
    });
  }

  /**
   * Locks the grouped model for an update, as the subclass asked: its write lock, a read section
   * owned by this strategy (not for models that are a ReadWriteLock themselves), or its read lock.
   */
  private void lockModel() {
    ILcdModel model = getObjectCollectorModel();
    // A layer without a model is grouped without any lock, and unlockModel makes the same check.
    if (model == null) {
      return;
    }
    if (takeWriteLockOnUpdate) {
      TLcdLockUtil.writeLock(model);
    } else if (canUseSpecialReadLock && !(model instanceof ReadWriteLock)) {
      try {
        TLinLockUtil.beginReadSection(model, this);
      } catch (InterruptedException e) {
        // Interrupted while waiting: the interrupt flag is restored and the plain read lock is
        // taken, and the fallback flag tells unlockModel to release that lock instead.
        Thread.currentThread().interrupt();
        TLcdLockUtil.readLock(model);
        specialReadLockFallback = true;
      }
    } else {
      TLcdLockUtil.readLock(model);
    }
  }

  /**
   * Releases what {@link #lockModel()} took.
   */
  private void unlockModel() {
    ILcdModel model = getObjectCollectorModel();
    if (model == null) {
      return;
    }
    if (takeWriteLockOnUpdate) {
      TLcdLockUtil.writeUnlock(model);
    } else if (canUseSpecialReadLock && !(model instanceof ReadWriteLock) && !specialReadLockFallback) {
      TLinLockUtil.endReadSection(model, this);
    } else {
      specialReadLockFallback = false;
      TLcdLockUtil.readUnlock(model);
    }
  }

  private void applySelection(Collection<Object> aSelected, Collection<Object> aDeselected) {
    // An empty change creates no edit, so nothing is committed.
    if (aSelected.isEmpty() && aDeselected.isEmpty()) {
      return;
    }
    TLinFilteredPaintGroupSet.FilteredEdit edit = paintGroupSet.editFilteredObjects();
    // Within one edit, deselections are applied before selections.
    if (!aDeselected.isEmpty()) {
      edit.deselected(aDeselected);
    }
    if (!aSelected.isEmpty()) {
      edit.selected(aSelected);
    }
    edit.commit();
  }

  @SuppressWarnings("unchecked")
  private static Enumeration<Object> castEnumeration(Enumeration<?> aEnumeration) {
    // Unchecked, but every element of an Enumeration<?> is an Object, so reading through the cast
    // never fails.
    return (Enumeration<Object>) aEnumeration;
  }

  /**
   * Puts added and changed objects into their groups, and takes removed objects out, as the model
   * reports them; a change of all objects makes the next update compute everything again. A
   * strategy that does not follow model changes computes the groups again on the next update.
   */
  @Override
  public void modelChanged(TLcdModelChangedEvent aEvent) {
    if (disposed) {
      return;
    }
    if (!followModelChanges) {
      invalid = true;
      return;
    }
    int code = aEvent.getCode();
    // A bulk change is not handled object by object; it forces a full recompute, plus the extra
    // all-changed edit, on the next update.
    if ((code & (TLcdModelChangedEvent.ALL_OBJECTS_CHANGED | TLcdModelChangedEvent.ALL_OBJECTS_REMOVED)) != 0) {
      allObjectsChanged = true;
      invalid = true;
      return;
    }
    // While invisible there are no groups to edit, so the change waits for the next update.
    if (!visible) {
      invalid = true;
      return;
    }
    TLinFilteredPaintGroupSet.UnFilteredEdit edit = paintGroupSet.editUnFilteredObjects();
    try {
      TLspContext context = new TLspContext(layer, view);
      // The groups as they were before this event are handed to the subclass for every object.
      List<TLspPaintGroup> originalGroups = edit.getOriginalPaintGroups();
      Enumeration<?> elements = aEvent.elements();
      while (elements.hasMoreElements()) {
        Object object = elements.nextElement();
        int change = aEvent.retrieveChange(object);
        TLinFilteredPaintGroupId original = edit.getOriginalPaintGroup(object);
        // Removed objects never reach the subclass; an object in no group is simply skipped.
        if (change == TLcdModelChangedEvent.OBJECT_REMOVED) {
          if (original != null) {
            edit.remove(object, original);
          }
          continue;
        }
        // The subclass picks the group without a draping context and with visibility true.
        TLinFilteredPaintGroupId target = getPaintGroupId(object, context, null, originalGroups, true);
        if (target == null) {
          if (original != null) {
            edit.remove(object, original);
          }
        } else if (original == null) {
          edit.add(object, target);
        } else if (original != target) {
          // Reports the change and moves the object in one step because the group differs; an
          // object that stays only gets changed.
          edit.changedAndMove(object, original, target);
        } else {
          edit.changed(object, target);
        }
      }
    } finally {
      // Committed in finally, so objects handled before an exception still reach their groups.
      edit.commit();
    }
  }

  /**
   * Moves objects between the regular and the selected variants of their groups.
   */
  @Override
  public void selectionChanged(TLcdSelectionChangedEvent aEvent) {
    // Ignored while invisible; the next update applies the whole layer selection anyway.
    if (disposed || !visible) {
      return;
    }
    List<Object> selected = new ArrayList<Object>();
    List<Object> deselected = new ArrayList<Object>();
    Enumeration<?> selectedElements = aEvent.selectedElements();
    while (selectedElements.hasMoreElements()) {
      selected.add(selectedElements.nextElement());
    }
    Enumeration<?> deselectedElements = aEvent.deselectedElements();
    while (deselectedElements.hasMoreElements()) {
      deselected.add(deselectedElements.nextElement());
    }
    applySelection(selected, deselected);
  }

  /**
   * Moves objects that are being edited to the edited variant of their groups, and back to the
   * selected or regular variant when editing ends.
   */
  @Override
  public void editingStateChanged(TLspEditingStateEvent aEvent) {
    if (disposed || !visible) {
      return;
    }
    TLspEditingStateEvent.ChangeType type = aEvent.getChangeType();
    TLinFilteredPaintGroupSet.FilteredEdit edit = paintGroupSet.editFilteredObjects();
    for (Object object : aEvent.getObjects()) {
      if (type == TLspEditingStateEvent.ChangeType.END_EDITING) {
        // The object's current selection decides whether it goes back to the selected or to the
        // regular variant.
        edit.endEditing(object, layer.isSelected(object));
      } else {
        // Every change type other than END_EDITING moves the object into the edited variant.
        edit.editing(object);
      }
    }
    edit.commit();
  }
}
