package com.luciad.internal.view.grouping;

import com.luciad.view.lightspeed.layer.TLspPaintState;

import java.util.Collection;
import java.util.ConcurrentModificationException;

/**
 * Editor for the filtered paint groups. It moves objects between the regular, selected
 * and edited variants of their paint groups. The changes are applied on {@link #commit()}.
 */
public class FilteredEditor {
  final FilteredPaintGroups owner;
  private final LayerChangeBatch pending;
  /**
   * Volatile so an invalidate from another thread is seen by commit.
   */
  private volatile boolean invalidated;

  public FilteredEditor(FilteredPaintGroups aGroups, LayerChangeBatch aChange) {
    owner = aGroups;
    pending = aChange;
  }

  /**
   * Add objects to the active selection.<br>
   * <br>
   * Any object not part of the selection or edit group is moved to the selection groups.
   * Any object part of the edit or selection group is left alone.
   *
   * @param aSelected A collection of selected objects.
   * @return this editor, for chaining purposes
   */
  public FilteredEditor select(Collection aSelected) {
    // Edited takes priority over selected, so edited objects stay edited.
    for (Object modified : aSelected) {
      com.luciad.view.lightspeed.layer.paintgroup.PaintGroup existing = owner.filteredPaint.getPaintGroupOf(modified);
      if (existing == null) {
        // Materialize newly selected objects.
        pending.moveObject(modified, owner.getKeyFor(TLspPaintState.SELECTED), TLspPaintState.SELECTED);
      } else if (existing.getPaintState() != TLspPaintState.EDITED &&
                 existing.getPaintState() != TLspPaintState.SELECTED) {
        // If the object was not edited or selected, move it to the selected
        // variant of its current paint group.
        PaintGroupKey originalKey = (PaintGroupKey) existing.getId();
        // The source state comes from the key, not from the group.
        pending.moveObjectIn(modified, originalKey, originalKey.getPaintState(), owner.getKeyForState(originalKey, TLspPaintState.SELECTED), TLspPaintState.SELECTED);
      }
    }
    return this;
  }

  /**
   * Remove objects from the active selection.<br>
   * <br>
   * Any object part of the selection group is moved back to the regular variant of its unfiltered
   * paint group, or removed if it has no unfiltered paint group. Other objects are left alone.
   *
   * @param aSelected A collection of selected objects.
   * @return this editor, for chaining purposes
   */
  public FilteredEditor deselect(Collection aSelected) {
    for (Object modified : aSelected) {
      com.luciad.view.lightspeed.layer.paintgroup.PaintGroup existinggroup = owner.filteredPaint.getPaintGroupOf(modified);
      // Only selected objects are affected; edited objects keep their state.
      if (existinggroup != null && existinggroup.getPaintState() == TLspPaintState.SELECTED) {
        PaintGroupKey selectedKey = (PaintGroupKey) existinggroup.getId();
        com.luciad.view.lightspeed.layer.paintgroup.PaintGroup originalgroup = owner.unfilteredPaint.getPaintGroupOf(modified);
        if (originalgroup != null) {
          PaintGroupKey originalKey = (PaintGroupKey) originalgroup.getId();
          pending.moveObjectIn(modified, selectedKey, selectedKey.getPaintState(), owner.getKeyForState(originalKey, TLspPaintState.REGULAR), TLspPaintState.REGULAR);
        } else {
          pending.removeObject(modified, selectedKey);
        }
      }
    }
    return this;
  }

  /**
   * Mark an object as edited.<br>
   * <br>
   * Previously unknown objects are added with the edited state. Other objects that are not
   * yet edited are moved to the edited variant of their current paint group.
   *
   * @param aUpdated The object being updated
   */
  public void edit(Object aUpdated) {
    com.luciad.view.lightspeed.layer.paintgroup.PaintGroup existing = owner.filteredPaint.getPaintGroupOf(aUpdated);
    // Objects unknown to the filtered store go to the shared edited group.
    if (existing == null) {
      // Materialize edited objects.
      pending.moveObject(aUpdated, owner.getKeyFor(TLspPaintState.EDITED), TLspPaintState.EDITED);
    } else if (existing.getPaintState() != TLspPaintState.EDITED) {
      PaintGroupKey originalKey = (PaintGroupKey) existing.getId();
      pending.moveObjectIn(aUpdated, originalKey, originalKey.getPaintState(), owner.getKeyForState(originalKey, TLspPaintState.EDITED), TLspPaintState.EDITED);
    }
  }

  /**
   * End the edited state of an object.<br>
   * <br>
   * If the object is marked as edited, it is moved to the selected variant of its paint group
   * when still selected, otherwise to the regular variant of its unfiltered paint group, or removed
   * if it has no unfiltered paint group. Other objects are left alone.
   *
   * @param aUpdated The object being updated
   * @param aSelected A flag indicating the object is still selected
   */
  public void updateEdited(Object aUpdated, boolean aSelected) {
    com.luciad.view.lightspeed.layer.paintgroup.PaintGroup existing = owner.filteredPaint.getPaintGroupOf(aUpdated);
    if (existing != null && existing.getPaintState() == TLspPaintState.EDITED) {
      PaintGroupKey editedKey = (PaintGroupKey) existing.getId();
      if (aSelected) {
        // Stays in the same paint group, only the state variant changes.
        pending.moveObjectIn(aUpdated, editedKey, editedKey.getPaintState(), owner.getKeyForState(editedKey, TLspPaintState.SELECTED), TLspPaintState.SELECTED);
      } else {
        com.luciad.view.lightspeed.layer.paintgroup.PaintGroup originalgroup = owner.unfilteredPaint.getPaintGroupOf(aUpdated);
        if (originalgroup != null) {
          PaintGroupKey originalKey = (PaintGroupKey) originalgroup.getId();
          pending.moveObjectIn(aUpdated, editedKey, editedKey.getPaintState(), owner.getKeyForState(originalKey, TLspPaintState.REGULAR), TLspPaintState.REGULAR);
        } else {
          pending.removeObject(aUpdated, editedKey);
        }
      }
    }
  }

  /**
   * Apply the changes and release this editor.
   */
  public void commit() {
    // The finally frees the owner's slot even when commit throws, so a new editor can be opened.
    try {
      if (invalidated) {
        throw new ConcurrentModificationException("Concurrent filtered editing");
      }
      pending.commit();
    } finally {
      owner.filteredEditor = null;
    }
  }

  /**
   * Mark this editor as invalid. A later commit fails.
   */
  public void invalidate() {
    invalidated = true;
  }
}
