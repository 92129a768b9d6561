/*
 * Mirrors every change event of the unfiltered store into the filtered store, keeping each
 * object's selected or edited state. Clearing the source clears the filtered store, and changing
 * all objects forces a full refresh. Any other event becomes one batch that first makes sure the
 * REGULAR, SELECTED and EDITED variants exist for each unfiltered group. It then replays each
 * change so that an object in (A, SELECTED) stays selected when moved, added or removed.
 * onObjectsChanged re-adds changed objects to their current filtered group, or reattaches them if
 * they have none.
 */
package com.luciad.internal.view.grouping;

import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.paintgroup.EventCopier;
import com.luciad.view.lightspeed.layer.paintgroup.GroupRemoved;
import com.luciad.view.lightspeed.layer.paintgroup.ObjectsAdded;
import com.luciad.view.lightspeed.layer.paintgroup.ObjectsChanged;
import com.luciad.view.lightspeed.layer.paintgroup.ObjectsMoved;
import com.luciad.view.lightspeed.layer.paintgroup.ObjectsRemoved;
import com.luciad.view.lightspeed.layer.paintgroup.ObjectsReplaced;
import com.luciad.view.lightspeed.layer.paintgroup.PaintGroupChange;
import com.luciad.view.lightspeed.layer.paintgroup.PaintGroupsChangedEvent;

import java.util.Iterator;
import java.util.List;

class PaintChangeListener implements PaintGroupListener {

  final FilteredPaintGroups group;

  PaintChangeListener(FilteredPaintGroups aGroup) {
    group = aGroup;
  }

  @Override
  public void onPaintEvent(PaintGroupsChangedEvent aEvent) {
    // The filtered store is emptied directly, without a batch.
    if (aEvent.getType() == EventCopier.ALL_OBJECTS_REMOVED) {
      // Reset all groups
      group.filteredPaint.removeAll();
    } else if (aEvent.getType() == EventCopier.ALL_OBJECTS_CHANGED) {
      // Request all paint groups to reconfigure themselves.
      LayerChangeBatch batch = group.filteredPaint.beginEdit();
      batch.enableFullRefresh();
      batch.commit();
    } else {// regular aEvent
      // One batch covers every change in the event and is committed only once at the end, so
      // filtered listeners see a single update.
      LayerChangeBatch batch = group.filteredPaint.beginEdit();

      // Make sure that the groups to be selected actually exist
      for (com.luciad.view.lightspeed.layer.paintgroup.PaintGroup paint : group.unfilteredPaint.getPaintGroups()) {
        PaintGroupKey originalKey = (PaintGroupKey) paint.getId();
        batch.ensureKey(group.getKeyForState(originalKey, TLspPaintState.REGULAR));
        batch.ensureKey(group.getKeyForState(originalKey, TLspPaintState.SELECTED));
        batch.ensureKey(group.getKeyForState(originalKey, TLspPaintState.EDITED));
      }

      // These shared groups, under the owner's own key, hold objects that FilteredEditor selected
      // or edited before they had an unfiltered group; they are read once, as they were at the
      // start of the event.
      PaintGroupKey selectedKey = group.getKeyFor(TLspPaintState.SELECTED);
      PaintGroupKey editedKey = group.getKeyFor(TLspPaintState.EDITED);
      com.luciad.view.lightspeed.layer.paintgroup.PaintGroup selectedGroup = group.filteredPaint.getPaintGroup(selectedKey);
      com.luciad.view.lightspeed.layer.paintgroup.PaintGroup editedGroup = group.filteredPaint.getPaintGroup(editedKey);

      for (PaintGroupChange change : aEvent.getPaintGroupChanges()) {
        if (change instanceof ObjectsAdded) {
          PaintGroupKey groupKey = (PaintGroupKey) ((ObjectsAdded) change).getPaintGroupId();
          PaintGroupKey regularKey = group.getKeyForState(groupKey, TLspPaintState.REGULAR);
          // Left null when no shared group exists; it is then never used, because the matching
          // branch below needs selectedGroup to be non-null.
          PaintGroupKey selectKey = selectedGroup != null ? group.getKeyForState(groupKey, TLspPaintState.SELECTED) : null;
          PaintGroupKey editKey = editedGroup != null ? group.getKeyForState(groupKey, TLspPaintState.EDITED) : null;

          // Example: object o, selected while it had no group, sits in the shared SELECTED group;
          // when it is added to K it moves to (K, SELECTED) and keeps its selection. Otherwise it
          // lands in (K, REGULAR).
          for (Object modifiedObj : ((ObjectsAdded) change).getObjects()) {
            if (selectedGroup != null && selectedGroup.getObjects().contains(modifiedObj)) {
              batch.moveAndMark(modifiedObj, selectedKey, TLspPaintState.SELECTED, selectKey, TLspPaintState.SELECTED);
            } else if (editedGroup != null && editedGroup.getObjects().contains(modifiedObj)) {
              batch.moveAndMark(modifiedObj, editedKey, TLspPaintState.EDITED, editKey, TLspPaintState.EDITED);
            } else {
              batch.moveObject(modifiedObj, regularKey, TLspPaintState.REGULAR);
            }
          }
        } else if (change instanceof ObjectsMoved) {
          PaintGroupKey oldGroup = (PaintGroupKey) ((ObjectsMoved) change).getOldPaintGroupId();
          PaintGroupKey newGroup = (PaintGroupKey) ((ObjectsMoved) change).getNewPaintGroupId();
          PaintGroupKey oldRegular = group.getKeyForState(oldGroup, TLspPaintState.REGULAR);
          PaintGroupKey oldSelected = group.getKeyForState(oldGroup, TLspPaintState.SELECTED);
          PaintGroupKey oldEdited = group.getKeyForState(oldGroup, TLspPaintState.EDITED);
          PaintGroupKey newRegular = group.getKeyForState(newGroup, TLspPaintState.REGULAR);
          PaintGroupKey newSelected = group.getKeyForState(newGroup, TLspPaintState.SELECTED);
          PaintGroupKey newEdited = group.getKeyForState(newGroup, TLspPaintState.EDITED);

          com.luciad.view.lightspeed.layer.paintgroup.PaintGroup oldSelectedGroup = group.filteredPaint.getPaintGroup(oldSelected);
          com.luciad.view.lightspeed.layer.paintgroup.PaintGroup oldEditedGroup = group.filteredPaint.getPaintGroup(oldEdited);

          // An object leaving A keeps its variant, so one in (A, EDITED) goes to (B, EDITED).
          // Objects in neither the selected nor the edited variant are taken as regular.
          for (Object modifiedObj : ((ObjectsMoved) change).getObjects()) {
            if (oldSelectedGroup != null && oldSelectedGroup.getObjects().contains(modifiedObj)) {
              batch.moveObjectIn(modifiedObj, oldSelected, TLspPaintState.SELECTED, newSelected, TLspPaintState.SELECTED);
            } else if (oldEditedGroup != null && oldEditedGroup.getObjects().contains(modifiedObj)) {
              batch.moveObjectIn(modifiedObj, oldEdited, TLspPaintState.EDITED, newEdited, TLspPaintState.EDITED);
            } else {
              batch.moveObjectIn(modifiedObj, oldRegular, TLspPaintState.REGULAR, newRegular, TLspPaintState.REGULAR);
            }
          }
        } else if (change instanceof GroupRemoved) {
          PaintGroupKey oldGroup = (PaintGroupKey) ((GroupRemoved) change).getPaintGroupId();
          PaintGroupKey oldRegular = group.getKeyForState(oldGroup, TLspPaintState.REGULAR);
          PaintGroupKey oldSelectKey = group.getKeyForState(oldGroup, TLspPaintState.SELECTED);
          PaintGroupKey oldEditKey = group.getKeyForState(oldGroup, TLspPaintState.EDITED);

          com.luciad.view.lightspeed.layer.paintgroup.PaintGroup selectionGroup = group.filteredPaint.getPaintGroup(oldRegular);
          com.luciad.view.lightspeed.layer.paintgroup.PaintGroup selectedGroup1 = group.filteredPaint.getPaintGroup(oldSelectKey);
          com.luciad.view.lightspeed.layer.paintgroup.PaintGroup editedGroup1 = group.filteredPaint.getPaintGroup(oldEditKey);

          // The regular variant is only marked removed. Selected and edited objects are first
          // queued into the shared groups so that their state outlives the group, and then their
          // variants are marked removed too.
          if (selectionGroup != null) {
            batch.markRemoved(oldRegular);
          }
          if (selectedGroup1 != null) {
            for (Object oldSelection : selectedGroup1.getObjects()) {
              batch.moveObjectIn(oldSelection, oldSelectKey, TLspPaintState.SELECTED, selectedKey, TLspPaintState.SELECTED);
            }
            batch.markRemoved(oldSelectKey);
          }
          if (editedGroup1 != null) {
            for (Object oldEdit : editedGroup1.getObjects()) {
              batch.moveObjectIn(oldEdit, oldEditKey, TLspPaintState.EDITED, editedKey, TLspPaintState.EDITED);
            }
            batch.markRemoved(oldEditKey);
          }
        } else if (change instanceof ObjectsRemoved) {
          PaintGroupKey removeGroup = (PaintGroupKey) ((ObjectsRemoved) change).getPaintGroupId();
          PaintGroupKey removeRegular = group.getKeyForState(removeGroup, TLspPaintState.REGULAR);
          PaintGroupKey removeSelected = group.getKeyForState(removeGroup, TLspPaintState.SELECTED);
          PaintGroupKey removeEdited = group.getKeyForState(removeGroup, TLspPaintState.EDITED);

          com.luciad.view.lightspeed.layer.paintgroup.PaintGroup firstExisting = group.filteredPaint.getPaintGroup(removeSelected);
          com.luciad.view.lightspeed.layer.paintgroup.PaintGroup secondExisting = group.filteredPaint.getPaintGroup(removeEdited);

          // A selected or edited object removed from its unfiltered group is parked in the shared
          // group with the same state rather than dropped. Only regular objects are removed from
          // the filtered store.
          for (Object removed : ((ObjectsRemoved) change).getObjects()) {
            if (firstExisting != null && firstExisting.getObjects().contains(removed)) {
              batch.moveAndMark(removed, removeSelected, TLspPaintState.SELECTED, selectedKey, TLspPaintState.SELECTED);
            } else if (secondExisting != null && secondExisting.getObjects().contains(removed)) {
              batch.moveAndMark(removed, removeEdited, TLspPaintState.EDITED, editedKey, TLspPaintState.EDITED);
            } else {
              batch.removeObject(removed, removeRegular);
            }
          }
        } else if (change instanceof ObjectsChanged) {
          for (Object modified1 : ((ObjectsChanged) change).getObjects()) {
            // The object stays where it is and is only reattached, so its paint group is
            // unchanged.
            batch.reattach(modified1);
          }
        } else if (change instanceof ObjectsReplaced) {
          Iterator<Object> old = ((ObjectsReplaced) change).getOldObjects().iterator();
          Iterator<Object> replace = ((ObjectsReplaced) change).getNewObjects().iterator();

          // Old and new objects are paired by their position in the two lists, and each new object
          // is bound in place of its old one.
          while (old.hasNext() || replace.hasNext()) {
            batch.bindObject(old.next(), replace.next());
          }
        }
      }
      batch.commit();
    }
  }

  @Override
  public void onObjectsChanged(List<Object> objects) {
    LayerChangeBatch batch = group.filteredPaint.beginEdit();
    for (Object o : objects) {
      com.luciad.view.lightspeed.layer.paintgroup.PaintGroup g = group.filteredPaint.getPaintGroupOf(o);
      if (g != null) {
        batch.addIfVisible(o, (PaintGroupKey) g.getId());
      } else {
        batch.reattach(o);
      }
    }
    batch.commit();
  }
}
