/*
 * Keeps the paint-group state of one layer and decides when painting can use it. The constructor
 * seeds the controller's groups with the layer's selected and edited objects. After that, model,
 * invalidate, selection and edit events become tasks on two queues that run against the
 * controller. PaintGroup2 listens to the controller's groups and provides the lists that
 * getPaintGroups and findPaintGroups return. createPainter reports COMPLETE only when nothing is
 * pending and the caller still holds the current list. syncPaintedObjects turns the difference
 * between two group lists into add, remove and swap calls on a PaintContext. Subclasses supply
 * doPaint and getPaintGroup.
 */
package com.luciad.internal.view.grouping;

import com.luciad.util.concurrent.TLcdLockUtil;
import com.luciad.internal.view.render.capture.ViewScaleUtils;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdFilter;
import com.luciad.util.SelectionEvent;
import com.luciad.util.TypedFilter;
import com.luciad.util.collections.ObjectCollection;
import com.luciad.util.concurrent.Locks;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.lightspeed.edit.handle2.EditAction;
import com.luciad.view.lightspeed.edit.handle2.EditEvent;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.ManagedPaintLayer;
import com.luciad.view.lightspeed.layer.paintgroup.GroupRemoved;
import com.luciad.view.lightspeed.layer.paintgroup.ObjectsAdded;
import com.luciad.view.lightspeed.layer.paintgroup.ObjectsChanged;
import com.luciad.view.lightspeed.layer.paintgroup.ObjectsMoved;
import com.luciad.view.lightspeed.layer.paintgroup.ObjectsRemoved;
import com.luciad.view.lightspeed.layer.paintgroup.ObjectsReplaced;
import com.luciad.view.lightspeed.layer.paintgroup.PaintGroup;
import com.luciad.view.lightspeed.layer.paintgroup.PaintGroupChange;
import com.luciad.view.lightspeed.layer.paintgroup.PaintGroupUpdater;
import com.luciad.view.lightspeed.layer.paintgroup.PaintGroupsChangedEvent;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import static java.util.Collections.singleton;

/**
 * The AbstractLayerPainter takes care of the basic bookkeeping of the PaintGroup objects for a layer, and schedules the
 * updates of the set of objects which needs to be painted.
 */
public abstract class AbstractLayerPainter implements PaintGroupManager {

  static final Logger LOGGER = LoggerFactory.getLogger(AbstractLayerPainter.class);
  final ManagedPaintLayer layer;
  final ILspView view;
  private final boolean synchronous;

  final Object lock = new Object();
  /**
   * Receives ModelChangedTask and InvalidateTask. selectionQueue receives selection, edit and
   * paint-group update tasks. createPainter treats pending work on either queue as an unfinished
   * paint.
   */
  final TaskQueue invalidateQueue;
  private final TaskQueue selectionQueue;
  private final PaintGroupController paintController;
  /**
   * Holds the paint group lists per TLspPaintState. The constructor registers it as a filtered
   * listener on the controller's groups.
   */
  final PaintGroup2 paintState;
  /**
   * Optional. When non-null, syncPaintedObjects uses its typed cache to look objects up instead of
   * calling contains on the group's objects.
   */
  private final PaintParameters objectMapping;
  final boolean trackRemovals;

  /**
   * Constructor.
   *
   * @param paintLayer          The painted layer
   * @param lightspeedView      The lightspeed view
   * @param sync                Whether or not this painter is synchronous
   * @param painterProperties   The optional painter parameters
   */
  protected AbstractLayerPainter(ManagedPaintLayer paintLayer,
                                 ILspView lightspeedView,
                                 boolean sync,
                                 PaintParameters painterProperties) {
    // Delegates with removal tracking off and paint groups for selected and edited objects
    // supported.
    this(paintLayer, lightspeedView, sync, painterProperties, false, true);
  }

  /**
   * Constructor.
   *
   * @param paintLayer          The painted layer
   * @param lightspeedView      The lightspeed view
   * @param sync                Whether or not this painter is synchronous
   * @param painterProperties   The optional painter parameters
   * @param newTrackRemovals    True to track the removal of objects
   * @param featureSelectionSupported Whether paint groups are supported for selected and edited objects.
   */
  protected AbstractLayerPainter(ManagedPaintLayer paintLayer,
                                 ILspView lightspeedView,
                                 boolean sync,
                                 PaintParameters painterProperties,
                                 boolean newTrackRemovals,
                                 boolean featureSelectionSupported) {
    layer = paintLayer;
    // The stored view is the one ViewScaleUtils.getParentView returns, which may differ from the
    // view passed in.
    view = ViewScaleUtils.getParentView(lightspeedView);
    synchronous = sync;
    trackRemovals = newTrackRemovals;
    objectMapping = painterProperties;
    invalidateQueue = new TaskQueue(layer, layer);
    selectionQueue = new TaskQueue(layer, layer);
    paintController = new PaintGroupController(this, view);
    paintState = new PaintGroup2(layer, view, featureSelectionSupported);
    // Whether paintState uses a paint thread follows the layer's isSynchronizePainters flag at
    // construction time.
    paintState.setPaintThreadEnabled(layer.isSynchronizePainters());
    // Registered before the initial selection and edit state below is committed, so paintState is
    // already listening when that commit happens.
    paintController.paintGroups.addFilteredListener(paintState);

    FilteredEditor filteredEditor = paintController.paintGroups.editFiltered();
    ObjectCollection selected = layer.getObjectsWithPaintState(TLspPaintState.SELECTED);
    ObjectCollection edited = layer.getObjectsWithPaintState(TLspPaintState.EDITED);
    // Each collection is iterated under its own lock. An object that is both selected and edited
    // is skipped here and only goes through edit below.
    try (TLcdLockUtil.Lock ignore = Locks.lock(selected)) {
      for (Object o : selected) {
        if (!edited.contains(o)) {
          filteredEditor.select(singleton(o));
        }
      }
    }
    try (TLcdLockUtil.Lock ignore = Locks.lock(edited)) {
      for (Object o : edited) {
        filteredEditor.edit(o);
      }
    }
    // The select and edit calls are collected by the filtered editor and applied together by this
    // single commit.
    filteredEditor.commit();

    // One listener instance handles both property changes and layer state changes.
    LayerEventListener listener = new LayerEventListener(this);
    layer.addPropertyChangeListener(listener);
    layer.addLayerStateListener(listener);
  }

  /**
   * Schedules an update of the paint groups.
   */
  protected void resetPainting() {
    getPaintController().scheduleUpdate();
  }

  protected ManagedPaintLayer getLayer() {
    return layer;
  }

  protected ILspView getView() {
    return view;
  }

  protected ILcdModel getModel() {
    return layer.getModel();
  }

  public boolean isSynchronous() {
    return synchronous;
  }

  @Override
  public List<PaintGroup> getPaintGroups(TLspPaintState state) {
    return paintState.getPaintSets(state);
  }

  @Override
  public List<PaintGroup> findPaintGroups(ILcdBounds visibleBounds, TLspPaintState state) {
    // The controller gets the new bounds first. The lists returned are whatever paintState
    // currently holds.
    PaintGroupController controller = getPaintController();
    controller.updateBounds(visibleBounds);
    return paintState.getPaintSets(state);
  }

  @Override
  public TLspPaintProgress createPainter(TLspPaintState state, List<PaintGroup> painterbaseObject) {
    //check to see if an update is scheduled
    if (invalidateQueue.hasPendingWork() || selectionQueue.hasPendingWork()) {
      return TLspPaintProgress.INDETERMINATE;
    }

    if (getPaintController().isIdle()) {
      return TLspPaintProgress.INDETERMINATE;
    }

    //check if the current paint result is compatable
    if (paintState.getPaintSets(state) != painterbaseObject) {
      return TLspPaintProgress.INDETERMINATE;
    }

    if (paintState.hasPendingWork()) {
      return TLspPaintProgress.INDETERMINATE;
    }

    if (needsFullRepaint()) {
      return TLspPaintProgress.INDETERMINATE;
    }

    return TLspPaintProgress.COMPLETE;
  }

  /**
   * Subclass hook that defaults to false. Returning true keeps createPainter at INDETERMINATE.
   */
  protected boolean needsFullRepaint() {
    return false;
  }

  protected PaintGroupController getPaintController() {
    return paintController;
  }

  private Collection<PaintGroupController> getPaintTargets() {
    PaintGroupController controller = paintController;
    // Empty when the controller is null or disposed, so after dispose the event methods that loop
    // over these targets schedule nothing.
    return controller == null || controller.isDisposed() ? Collections.emptyList() : Collections.singletonList(controller);
  }

  @Override
  public void setVisible(PaintGroupUpdater listener, boolean visible) {
    paintState.addListener(listener, visible);
  }

  @Override
  public void setEditable(PaintGroupUpdater listener, boolean editable) {
    paintState.removeListener(listener, editable);
  }

  @Override
  public boolean isVisible(PaintGroupUpdater context) {
    return paintState.isRegistered(context);
  }


  @Override
  public void invalidatePaintGroups() {
    getPaintController().clearState();
  }

  final void onPaintSynced() {

  }

  @Override
  public void updatePaintGroups() {
    //step 1: handle changes in the controller
    for (PaintGroupController target : getPaintTargets()) {
      // Appended to the selection queue, so it runs after any selection and edit tasks already
      // queued. scheduleUpdate below runs regardless of the targets.
      UpdatePaintGroupTask updatePaintGroupTask = new UpdatePaintGroupTask(this, target);
      selectionQueue.scheduleLast(updatePaintGroupTask, view);
    }

    getPaintController().scheduleUpdate();
  }

  private static boolean isAcceptedBy(ILcdFilter filter, Object object) {
    // A null filter accepts every object.
    return filter == null || filter.accept(object);
  }

  @Override
  public void dispose() {
    // The controller is disposed first, which also empties getPaintTargets.
    paintController.dispose();
    paintState.dispose();
  }

  protected boolean isStaleFor(ILspView worldView, ILcdBounds viewBounds, PaintState2 paintState, boolean newSets) {
    // Stale when newSets is set, or when the world reference, the transformation key, the canvas
    // scale (exact double comparison) or the bounds differ from those recorded. Two null bounds
    // count as unchanged, while a recorded null with non-null viewBounds counts as stale.
    return newSets ||
           //the world reference itself changed
           !worldView.getXYZWorldReference().equals(paintState.worldReference)
           //the key has been changed
           || !worldView.getViewXYZWorldTransformation().getKey().equals(paintState.getKey())
           //the painting scale has been changed, but perhaps not the paint group sets
           || ViewScaleUtils.getSafeCanvasScale(worldView) != paintState.getScale()
           //the painting bounds have changed, but perhaps not the paint group sets
           || (paintState.bounds == null ? viewBounds != null : !paintState.bounds.equals(viewBounds));
  }

  protected abstract void doPaint(TLspContext canvas,
                                  TLspContext left,
                                  ILcdBounds worldBounds,
                                  boolean complete,
                                  PaintContext context);

  PaintGroupKey getPainterState(TLspPaintState state) {
    return getPaintController().getPaintGroup(state);
  }

  protected PaintGroupKey getObjectPainterState(Object domainObject, TLspPaintState labelState) {
    return getPaintController().lookupPaintGroup(domainObject, labelState);
  }

  static <T> Collection<T> filterCollection(Collection<T> collection, TypedFilter<? super T> filter) {
    // Removes rejected elements in place through the iterator and returns the same collection, so
    // the collection must support removal. A null filter, or a null or empty collection, is
    // returned untouched.
    boolean changed = false;
    if (filter != null && collection != null && !collection.isEmpty()) {
      for (Iterator<T> iterator = collection.iterator(); iterator.hasNext(); ) {
        if (!filter.accept(iterator.next())) {
          iterator.remove();
          changed = true;
        }
      }
    }
    return collection;
  }

  protected void syncPaintedObjects(PaintContext paintContext, List<PaintGroup> oldPaintSets) {
    // Groups in both lists are matched by id, and for duplicate ids the last group wins. Pairs
    // that are the same instance are skipped.
    List<PaintGroup> paintGroups = paintContext.getObjects();

    Map<Object, PaintGroup> ids = new HashMap<>();
    for (PaintGroup paintGroup : paintGroups) {
      ids.put(paintGroup.getId(), paintGroup);
    }

    Map<Object, PaintGroup> othersIds = new HashMap<>();
    for (PaintGroup paintGroup : oldPaintSets) {
      othersIds.put(paintGroup.getId(), paintGroup);
    }


    //paint groups of the context that changed or are gone in the given paint groups
    for (PaintGroup key : paintGroups) {
      //get the PaintGroup for it
      PaintGroup right = othersIds.get(key.getId());
      if (right != key) {
        if (right != null) {
          if (objectMapping != null) {
            // Each object of the matched group is stored as its own value. A lookup by an object
            // of key therefore returns the instance held under a matching key, as the cache
            // defines matching.
            Map<Object, Object> cache = objectMapping.getTypedCache();
            for (Object domainObject : right.getObjects()) {
              cache.put(domainObject, domainObject);
            }
            for (Object domainObject : key.getObjects()) {
              if (cache.get(domainObject) == null) {
                //the object is missing from the other group
                paintContext.addObject(domainObject, null);
              }
            }
          } else {
            for (Object domainObject : key.getObjects()) {
              if (!right.getObjects().contains(domainObject)) {
                //the object is missing from the other group
                paintContext.addObject(domainObject, null);
              }
            }
          }
        } else {
          //the paint group has been removed
          paintContext.removeKey((PaintGroupKey) key.getId());
        }
      }
    }

    // Second pass, over oldPaintSets against the context's groups. Objects that the context's
    // group lacks are added with this group's id as their key, and a group with no match by id
    // adds all its objects.
    for (PaintGroup key : oldPaintSets) {
      //get the PaintGroup for it
      PaintGroup right = ids.get(key.getId());
      if (right != key) {
        if (right != null) {
          if (objectMapping != null) {
            Map<Object, Object> cache = objectMapping.getTypedCache();
            for (Object domainObject : right.getObjects()) {
              cache.put(domainObject, domainObject);
            }
            for (Object domainObject : key.getObjects()) {
              Object rightObject = cache.get(domainObject);
              if (rightObject == null) {
                //the object is new in this paint group
                paintContext.addObjectWithState(domainObject, (PaintGroupKey) key.getId());
              } else if (rightObject != domainObject) {
                // Found under a matching key but as a different instance, so the painted instance
                // is swapped for this group's instance.
                paintContext.swapObjects(rightObject, domainObject);
              }
            }
          } else {
            for (Object domainObject : key.getObjects()) {
              if (!right.getObjects().contains(domainObject)) {
                //the object is new in this paint group
                paintContext.addObjectWithState(domainObject, (PaintGroupKey) key.getId());
              }
            }
          }
        } else {
          //the paint group is new: add all its objects
          for (Object domainObject : key.getObjects()) {
            paintContext.addObjectWithState(domainObject, (PaintGroupKey) key.getId());
          }
        }
      }
    }
  }

  /**
   * Called when a specific object needs to be mapped to a specific paint group
   *
   * @param object        The object to be mapped to a specific paint group
   * @param context       The view context
   * @param left          The other view context
   * @param newSet        The new paint sets
   * @param standardlabel The standard label flag
   * @return The paint group key for the object
   */
  protected abstract PaintGroupKey getPaintGroup(Object object,
                                                 TLspContext context,
                                                 TLspContext left,
                                                 List<PaintGroup> newSet,
                                                 boolean standardlabel);

  public boolean isBusy() {
    return getPaintController().isIdle();
  }

  @Override
  public void modelChanged(TLcdModelChangedEvent change) {
    for (PaintGroupController target : getPaintTargets()) {
      // Appending each change last keeps model changes in the order they arrived relative to
      // invalidations.
      ModelChangedTask modelChangedTask = new ModelChangedTask(this, change, target);
      invalidateQueue.scheduleLast(modelChangedTask, view);
    }
  }

  public void invalidate() {
    for (PaintGroupController target : getPaintTargets()) {
      InvalidateTask invalidateTask = new InvalidateTask(this, target);
      invalidateQueue.scheduleLast(invalidateTask, view);
    }
  }

  protected void onRepaintRequested() {

  }

  @Override
  public void selectionChanged(SelectionEvent selectionEvent) {
    for (PaintGroupController target : getPaintTargets()) {
      SelectionUpdateTask selectionUpdateTask = new SelectionUpdateTask(this, target, selectionEvent);
      selectionQueue.scheduleLast(selectionUpdateTask, view);
    }
  }

  @Override
  public void editPerformed(EditEvent editEvent) {
    Collection<?> objects = editEvent.getObjects();
    EditAction action = editEvent.getAction();
    for (Object o : objects) {
      // The selection state is read when the event arrives, not when the task runs. One task is
      // queued per object per target.
      boolean selected = layer.isSelected(o);
      for (PaintGroupController target : getPaintTargets()) {
        EditTask editTask = new EditTask(this, target, action, o, selected);
        selectionQueue.scheduleLast(editTask, view);
      }
    }
  }


  public static String describeLayerState(PaintGroupsChangedEvent event, String leftLabel, boolean describePaintGroups) {
    StringBuilder builder = new StringBuilder();
    // Produces a header line "label/leftLabel: TYPE: ", then one tab-indented line per change: A,
    // M (old->new group), R, C, P (old->new counts) or PG R, followed by the group id and object
    // count. A change of any other type gives a bare tab line. Example: one ObjectsAdded of 3
    // objects to group g gives "\tA g 3".
    builder.append(event.getLayer().getLabel()).append('/').append(leftLabel).append(": ");
    builder.append(event.getType()).append(": ").append('\n');

    List<PaintGroupChange> paintGroupChanges = event.getPaintGroupChanges();
    for (PaintGroupChange change : paintGroupChanges) {
      builder.append('\t');
      if (change instanceof ObjectsAdded) {
        ObjectsAdded added = (ObjectsAdded) change;
        builder.append("A ").append(added.getPaintGroupId()).append(" ").append(added.getObjects().size());
      } else if (change instanceof ObjectsMoved) {
        ObjectsMoved moved = (ObjectsMoved) change;
        builder.append("M ").append(moved.getOldPaintGroupId()).append("->").append(moved.getNewPaintGroupId()).append(" ").append(moved.getObjects().size());
      } else if (change instanceof ObjectsRemoved) {
        ObjectsRemoved removed = (ObjectsRemoved) change;
        builder.append("R ").append(removed.getPaintGroupId()).append(" ").append(removed.getObjects().size());
      } else if (change instanceof ObjectsChanged) {
        ObjectsChanged changed = (ObjectsChanged) change;
        builder.append("C ").append(changed.getPaintGroupId()).append(" ").append(changed.getObjects().size());
      } else if (change instanceof ObjectsReplaced) {
        ObjectsReplaced replaced = (ObjectsReplaced) change;
        builder.append("P ").append(replaced.getPaintGroupId()).append(" ").append(replaced.getOldObjects().size()).append("->").append(replaced.getNewObjects().size());
      } else if (change instanceof GroupRemoved) {
        GroupRemoved removed = (GroupRemoved) change;
        builder.append("PG R ").append(removed.getPaintGroupId()).append(" ").append(removed.getObjects().size());
      }
      builder.append('\n');
    }
    if (describePaintGroups) {
      builder.append(event.getPaintGroupSet());
    } else {
      // Drops the last newline when the group set is not appended. With no changes, that newline
      // is the header's.
      builder.setLength(builder.length() - 1);
    }
    return builder.toString();
  }
}
