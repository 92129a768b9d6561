package com.luciad.internal.lucy.gui;

import com.luciad.util.concurrent.TLcdLockUtil;

import com.luciad.gui.CompoundUndoable;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.undo.ClearSelectionCommand;
import com.luciad.internal.samples.lucy.util.MultiModelObjectsActionMessageUtil;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayer;
import com.luciad.view.LayerSelectionProvider;
import com.luciad.view.LayerUtil;
import com.luciad.view.ILcdView;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This action gathers the selected objects from all layers (that satisfies the given filter)
 * and applies an action on each object of a given layer.
 *
 * @param <S> class of the source (typically a map or a layer)
 * @param <T> class of the type of layer to consider.
 */
@SuppressWarnings("unchecked")
public abstract class SelectedObjectsAction<S extends ILcdView & LayerSelectionProvider, T extends ILcdLayer> extends UndoableAction {

  /**
   * S is both a View and a LayerSelectionProvider; its selected layers are the candidates.
   */
  private final S mySource;
  private final ILcdFilter<T> myFilter;

  /**
   * Create the action.
   *
   * @param aSource the source where this action is executed.
   * @param aFilter layer filter for selecting which layers this action applies for.
   */
  public SelectedObjectsAction(S aSource, ILcdFilter<T> aFilter) {
    mySource = aSource;
    myFilter = aFilter;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    Frame parentFrame = TLcdAWTUtil.findParentFrame(e);
    // Collects everything once, before any confirmation, so the dialog can list the affected
    // layers.
    Map<T, List<Object>> modelToSelectedObject = collectSelections();
    if (!hasEntries(modelToSelectedObject)) {
      onEmpty(modelToSelectedObject, parentFrame);
      return;
    }

    // Nothing is changed if the user declines the confirmation.
    if (!MultiModelObjectsActionMessageUtil.confirm(modelToSelectedObject.keySet(), parentFrame)) {
      return;
    }

    applyChanges(modelToSelectedObject, parentFrame);
  }

  protected void applyChanges(Map<T, List<Object>> aModelToSelectedObjects, Frame aParent) {
    // The command neither clears nor restores the selection on undo or redo; subclasses add their
    // own undoables to it.
    ClearSelectionCommand undo = new ClearSelectionCommand<S>(getDisplayName(), mySource);
    undo.setRedoClearsSelection(false);
    undo.setUndoClearsSelection(false);

    for (Map.Entry<T, List<Object>> entry : aModelToSelectedObjects.entrySet()) {
      T layer = entry.getKey();
      // Writes happen under the model write lock. Collected changes are fired only after the lock
      // is released, so listeners do not run while it is held.
      try (TLcdLockUtil.Lock ta = TLcdLockUtil.writeLock(layer.getModel())) {
        applyToObjects(undo, layer, entry.getValue(), aParent);
      }
      layer.getModel().fireCollectedModelChanges();
      layer.fireCollectedSelectionChanges();
    }

    undo.finish();
    // An undoable is only published if something recorded an undoable step.
    if (undo.canUndo()) {
      fireUndoableHappened(undo);
    }
  }

  protected boolean hasEntries(Map<T, List<Object>> aModelToSelectedObjects) {
    return !aModelToSelectedObjects.isEmpty();
  }

  protected void onEmpty(Map<T, List<Object>> aModelToSelectedObjects, Frame aParentFrame) {
  }

  /**
   * Collects the selected objects in all layers, given that they are suited for this action.
   * If no objects are selected in a layer, it will not be mentioned in the results.
   *
   * @return a Map of the results.
   */
  protected Map<T, List<Object>> collectSelections() {
    // the use of a map is to avoid iterating multiple times
    // along all selected objects. We only iterate once,
    // to check whether the action can be performed, in which case we'll
    // already have collected all the references we need.
    Map<T, List<Object>> objectsMap = new HashMap<T, List<Object>>();

    // The double cast works around generics; elements are cast to T unchecked, so myFilter must
    // only accept layers that really are T.
    List<ILcdLayer> selectedLayers = (List<ILcdLayer>) (List) LayerUtil.toLayerList(mySource.getSelectedLayers());
    for (ILcdLayer layer : selectedLayers) {
      if (accepts((T) layer)) {
        List<Object> selectedObjects = collectSelectedObjects((T) layer);
        // Layers with no included selected objects are left out, so an empty map means nothing to
        // do.
        if (!selectedObjects.isEmpty()) {
          objectsMap.put((T) layer, selectedObjects);
        }
      }
    }

    return objectsMap;
  }

  private List<Object> collectSelectedObjects(T aLayer) {
    List<Object> selectedObjects = new ArrayList<Object>();
    // The selection is enumerated under a read lock on the layer's model.
    try (TLcdLockUtil.Lock ta = TLcdLockUtil.readLock(aLayer.getModel())) {
      for (Enumeration selObjEnum = aLayer.selectedObjects(); selObjEnum.hasMoreElements(); ) {
        Object selectedObject = selObjEnum.nextElement();
        if (includeObject(selectedObject, aLayer)) {
          selectedObjects.add(selectedObject);
        }
      }
    }
    return selectedObjects;
  }

  protected boolean accepts(T aLayer) {
    return myFilter.accept(aLayer);
  }

  /**
   * The main thing to implement by subclasses, called for each object sorted by layer
   * that passes the filter.
   *
   * @param aUndo   undoable that the function can use.
   */
  protected abstract void applyToObject(Object aObject, T aLayer, CompoundUndoable aUndo, Frame aParent);

  protected void applyToObjects(CompoundUndoable aUndo, T aLayer, List<Object> aSelectedObjects, Frame aParent) {
    for (Object selectedObject : aSelectedObjects) {
      applyToObject(selectedObject, aLayer, aUndo, aParent);
    }
  }

  /**
   * Filter for data object selection.
   *
   * @param aObject the object to test.
   * @return True if the object must be included.
   */
  protected boolean includeObject(Object aObject, T aLayer) {
    return true;
  }

  protected final S getSource() {
    return mySource;
  }

}
