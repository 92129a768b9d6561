package com.luciad.view;

import com.luciad.model.ILcdModel;
import com.luciad.util.SelectionChange;
import com.luciad.util.SelectionListener;

import java.util.Enumeration;

/**
 * <code>SelectionMirror</code> synchronizes the selection on layers that share
 * the same model.
 */
class SelectionMirror implements SelectionListener {
  final MultiViewSelectionSync owner;

  SelectionMirror(MultiViewSelectionSync owner) {
    this.owner = owner;
  }

  /**
   * Receives notification that the selection state of a layer changed.
   * Updates the selection on other layereds that share the same models.
   */
  @Override
  public void selectionChanged(SelectionChange selectionchange) {
    // The selection source must be a Layer, or this cast throws.
    ILcdLayer source = (ILcdLayer) selectionchange.getSelection();
    ILcdModel model = source.getModel();
    if (MultiViewSelectionSync.sLogger.isTraceEnabled()) {
      MultiViewSelectionSync.sLogger.trace("selectionChanged: source[" + source.getLabel() + "]");

    }

    // Breaks the echo: changes pushed into a target would otherwise be mirrored back again.
    if (source == owner.updatingLayer) {
      if (MultiViewSelectionSync.sLogger.isTraceEnabled()) {
        MultiViewSelectionSync.sLogger.trace("  -> skipping[" + source.getLabel() + "] ...");
      }
      return;
    }

    // Only secondary views are updated; other main views are not changed here.
    for (int i = 0; i < owner.secondaryViews.length; ++i) { // for all layereds
      ILcdLayered layered = owner.secondaryViews[i];
      for (Enumeration e = layered.layers(); e.hasMoreElements(); ) { // for all layers
        ILcdLayer target = (ILcdLayer) e.nextElement();
        // The source itself and unselectable layers are never changed.
        if (target == source || !target.isSelectable()) {
          continue;
        }
        // Identity comparison, so layers only sharing an equal model are not synchronised.
        if (target.getModel() == model) { // this layer have to be updated
          if (MultiViewSelectionSync.sLogger.isTraceEnabled()) {
            MultiViewSelectionSync.sLogger.trace("selectionChanged: updating[" + target.getLabel() + "] selection");
          }

          // Ignore the selection events fired by the target while it is updated.
          owner.updatingLayer = target;

          // Propagate selection changes.
          Enumeration<Object> en_select = selectionchange.getSelectedObjects();
          while (en_select.hasMoreElements()) {
            Object select_object = en_select.nextElement();
            if (MultiViewSelectionSync.sLogger.isTraceEnabled()) {
              MultiViewSelectionSync.sLogger.trace("    selectObject[" + select_object + "]: true");
            }

            // All selections are applied before deselections, so an object listed in both ends up
            // deselected.
            target.selectObject(select_object, true, 1);
          }

          Enumeration<Object> en_deselect = selectionchange.getDeselectedObjects();
          while (en_deselect.hasMoreElements()) {
            Object deselect_object = en_deselect.nextElement();
            if (MultiViewSelectionSync.sLogger.isTraceEnabled()) {
              MultiViewSelectionSync.sLogger.trace("    selectObject[" + deselect_object + "]: false");
            }

            target.selectObject(deselect_object, false, 1);
          }

          // Fire grouped selection changes.
          if (MultiViewSelectionSync.sLogger.isTraceEnabled()) {
            MultiViewSelectionSync.sLogger.trace("    fireCollectedSelectionChanges ...");
          }

          // Fired while updatingLayer is still the target, so the events produced here are
          // skipped.
          target.fireCollectedSelectionChanges();
          if (MultiViewSelectionSync.sLogger.isTraceEnabled()) {
            MultiViewSelectionSync.sLogger.trace("    fireCollectedSelectionChanges DONE");
          }

          // Handle selection events of the target again.
          owner.updatingLayer = null;
        }
      }
    }
  }
}
