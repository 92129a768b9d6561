/*
 * Keeps a layer's own list of paint groups for one paint representation and turns selection and
 * edit updates into paint-group change records. The mutators find entries by id, replace whole
 * PaintGroup entries and return a change. The fire methods wrap those changes, with a copy of the
 * current list, in a PaintGroupsChangedEvent and hand it to notifyPainter. For non-body
 * representations the EDITED group is rebuilt from the owner's shared edited-object collection,
 * which these methods update first. Through getTrackedObjects, subclasses decide which mutable set
 * holds a group's objects.
 */
package com.luciad.internal.view.plot.layer;

import com.luciad.internal.view.plot.grouping.ListPaintGroupSet;
import com.luciad.util.collection.ObjectSet;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.paintgroup.ChangeKind;
import com.luciad.view.lightspeed.layer.paintgroup.GroupRemoved;
import com.luciad.view.lightspeed.layer.paintgroup.ObjectsAdded;
import com.luciad.view.lightspeed.layer.paintgroup.ObjectsMoved;
import com.luciad.view.lightspeed.layer.paintgroup.ObjectsRemoved;
import com.luciad.view.lightspeed.layer.paintgroup.PaintGroup;
import com.luciad.view.lightspeed.layer.paintgroup.PaintGroupChange;
import com.luciad.view.lightspeed.layer.paintgroup.PaintGroupSet;
import com.luciad.view.lightspeed.layer.paintgroup.PaintGroupsChangedEvent;
import com.luciad.view.lightspeed.painter.ILspPainter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

abstract class SelectionTracker implements PaintGroupSet {

  /**
   * The list is copy-on-write, so getPaintGroups can hand out the live list and any iteration sees
   * a snapshot while updates replace entries with set.
   */
  private final List<PaintGroup> items;
  final PlotLayer owner;
  /**
   * Selects the painter that receives events; any value other than BODY sends EDITED groups
   * through the owner's edited-object collection.
   */
  private final TLspPaintRepresentation layerType;

  SelectionTracker(PlotLayer aOwner, TLspPaintRepresentation aLayerType) {
    owner = aOwner;
    items = new CopyOnWriteArrayList<>();
    layerType = aLayerType;
  }

  @Override
  public PaintGroup getPaintGroup(Object aId) {
    // Searches linearly by id equality; if ids are duplicated, the first entry wins.
    for (PaintGroup paintGroup : items) {
      if (paintGroup.getId().equals(aId)) {
        return paintGroup;
      }
    }
    return null;
  }

  @Override
  public PaintGroup removePaintGroup(Object aObject) {
    for (PaintGroup paintGroup : items) {
      if (paintGroup.getObjects().contains(aObject)) {
        return paintGroup;
      }
    }
    return null;
  }

  @Override
  public List<PaintGroup> getPaintGroups() {
    return items;
  }

  public PaintGroupChange addItem(PaintGroup aPaintGroup) {
    // Appends without checking the id, so adding a group twice creates a duplicate that indexOf
    // resolves to the first entry.
    items.add(aPaintGroup);
    return new ObjectsAdded(aPaintGroup.getId(), aPaintGroup.getPaintState(), aPaintGroup.getObjects());
  }

  public PaintGroupChange removeItem(PaintGroup aPaintGroup) {
    // The group, matched by id, must already be tracked; otherwise indexOf returns -1 and remove
    // throws IndexOutOfBoundsException.
    items.remove(indexOf(aPaintGroup));
    return new GroupRemoved(aPaintGroup.getId(), aPaintGroup.getPaintState(), aPaintGroup.getObjects());
  }

  public PaintGroupChange resetItem(PaintGroup aPaintGroup) {
    // edited groups of non-body representations share the owner's collection of edited objects
    if (layerType != TLspPaintRepresentation.BODY
        && aPaintGroup.getPaintState() == TLspPaintState.EDITED) {
      // The shared collection is cleared first, so the replacement group built from it also starts
      // empty.
      owner.editedObjects.getCollection().clear();
      items.set(indexOf(aPaintGroup), new PaintGroup(new ObjectSet((owner.editedObjects.getCollection())), aPaintGroup.getId(), aPaintGroup.getPaintState()));
    } else {
      items.set(indexOf(aPaintGroup), new PaintGroup(new ObjectSet(), aPaintGroup.getId(), aPaintGroup.getPaintState()));
    }
    return new ObjectsRemoved(aPaintGroup.getId(), aPaintGroup.getPaintState(), aPaintGroup.getObjects());
  }

  public PaintGroupChange addObjects(Collection aObjects, PaintGroup aPaintGroup) {
    int index = indexOf(aPaintGroup);
    if (index == -1) {
      //new tracked group
      if (aPaintGroup.getObjects().size() == aObjects.size()) {
        //the whole group is added, reuse it
        items.add(aPaintGroup);
      } else {
        if (layerType != TLspPaintRepresentation.BODY
            && aPaintGroup.getPaintState() == TLspPaintState.EDITED) {
          // Edited objects accumulate in the owner's collection, so the new group reflects
          // everything edited so far, not just aObjects.
          owner.editedObjects.getCollection().addAll(aObjects);
          items.add(new PaintGroup(new ObjectSet(owner.editedObjects.getCollection()), aPaintGroup.getId(), aPaintGroup.getPaintState()));
        } else {
          items.add(new PaintGroup(aObjects, aPaintGroup.getId(), aPaintGroup.getPaintState()));
        }
      }

    } else {
      PaintGroup paintGroup = items.get(index);
      if (layerType != TLspPaintRepresentation.BODY
          && aPaintGroup.getPaintState() == TLspPaintState.EDITED) {

        owner.editedObjects.getCollection().addAll(aObjects);

        items.set(index, new PaintGroup(new ObjectSet(owner.editedObjects.getCollection()), aPaintGroup.getId(), aPaintGroup.getPaintState()));
      } else {

        // For a tracked group, the subclass returns either its backing set to change in place or a
        // new set built from its objects; either way the entry is then replaced by a new
        // PaintGroup over that set.
        Set set = getTrackedObjects(paintGroup);
        set.addAll(aObjects);

        items.set(index, new PaintGroup(set, aPaintGroup.getId(), aPaintGroup.getPaintState()));
      }
    }
    // The change lists only aObjects, not the whole group.
    return new ObjectsAdded(aPaintGroup.getId(), aPaintGroup.getPaintState(), aObjects);
  }

  public PaintGroupChange removeObjects(Collection aObjects, PaintGroup aPaintGroup) {
    int index = indexOf(aPaintGroup);
    // As with removeItem, the group must be tracked: an index of -1 makes get throw.
    PaintGroup paintGroup = items.get(index);

    if (layerType != TLspPaintRepresentation.BODY
        && aPaintGroup.getPaintState() == TLspPaintState.EDITED) {
      owner.editedObjects.getCollection().removeAll(aObjects);

      items.set(index, new PaintGroup(new ObjectSet(owner.editedObjects.getCollection()), aPaintGroup.getId(), aPaintGroup.getPaintState()));
    } else {
      Set set = getTrackedObjects(paintGroup);
      set.removeAll(aObjects);

      items.set(index, new PaintGroup(set, aPaintGroup.getId(), aPaintGroup.getPaintState()));
    }
    return new ObjectsRemoved(aPaintGroup.getId(), aPaintGroup.getPaintState(), aObjects);
  }

  public PaintGroupChange moveObjects(Collection aObjects, PaintGroup aSource, PaintGroup aTarget) {
    // we always remove, then add
    removeObjects(aObjects, aSource);
    // The ObjectsRemoved and ObjectsAdded results are discarded; only the single ObjectsMoved
    // change is returned for the caller to fire.
    addObjects(aObjects, aTarget);
    return new ObjectsMoved(aSource.getId(), aSource.getPaintState(), aTarget.getId(), aTarget.getPaintState(), aObjects);
  }

  public void fireAllChanged(TLspContext aLayerViewRef) {
    // The event carries a copy of the items, so later updates do not change what the painter
    // receives.
    PaintGroupsChangedEvent event = new PaintGroupsChangedEvent
        (
            aLayerViewRef.getLayer(),
            aLayerViewRef.getView(),
            ChangeKind.ALL_OBJECTS_CHANGED,
            new ListPaintGroupSet(new ArrayList<PaintGroup>(items))
        );
    notifyPainter(event);
  }

  public void clearAll(TLspContext aLayerViewRef) {
    // The list is cleared before the event is built, and the event reports all objects removed
    // with an empty group set.
    items.clear();
    PaintGroupsChangedEvent event = new PaintGroupsChangedEvent
        (
            aLayerViewRef.getLayer(),
            aLayerViewRef.getView(),
            ChangeKind.ALL_OBJECTS_REMOVED,
            new ListPaintGroupSet(Collections.<PaintGroup>emptyList())
        );
    notifyPainter(event);
  }

  public void fireChanges(TLspContext aLayerViewRef, PaintGroupChange... events) {
    fireChangeList(aLayerViewRef, Arrays.asList(events));
  }

  public void fireChangeList(TLspContext aLayerViewRef, List<PaintGroupChange> events) {
    PaintGroupsChangedEvent event = new PaintGroupsChangedEvent
        (
            aLayerViewRef.getLayer(),
            aLayerViewRef.getView(),
            new ListPaintGroupSet(new ArrayList<PaintGroup>(items)),
            events
        );
    notifyPainter(event);
  }

  public void notifyPainter(PaintGroupsChangedEvent aEvent) {
    // The painter is looked up for this representation on every call; when the owner has none, the
    // event is dropped.
    ILspPainter painter = owner.getPainter(layerType);
    if (painter != null) {
      painter.submit(Collections.singletonList(aEvent), null, null);
    }
  }

  private int indexOf(PaintGroup aPaintGroup) {
    for (int i = 0; i < items.size(); i++) {
      // Groups are matched by id, not by identity, because every update replaces entries with new
      // PaintGroup instances.
      if (items.get(i).getId().equals(aPaintGroup.getId())) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Must return a mutable set of the group's objects, because addObjects and removeObjects change
   * it directly.
   */
  protected abstract Set<Object> getTrackedObjects(PaintGroup aPaintGroup);

}
