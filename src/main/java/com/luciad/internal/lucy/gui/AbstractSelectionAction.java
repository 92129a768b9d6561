/*
 * Gathers the current selection of a layered view and applies an edit to it as one undoable step.
 * Gathering, validation and application are split into overridable hooks, chained from
 * actionPerformed. The edit runs one layer at a time under that layer's model write lock. Model
 * and selection change events are held back until each layer is finished.
 */
package com.luciad.internal.lucy.gui;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.TLcdCompositeUndoable;
import com.luciad.gui.TLcdUserDialog;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.util.ILcdFireEventMode;
import com.luciad.util.concurrent.TLcdLockUtil;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdView;
import com.luciad.view.TLcdLayerTreeNodeUtil;

import javax.swing.JOptionPane;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Action that works on the objects selected in the layers of a view.
 * <p>
 * When performed, it collects per layer (only layers accepted by the layer filter) the selected
 * objects for which {@link #isValidObjectForAction} holds. If {@link #isSelectionValid} accepts
 * that selection, {@link #apply(Map, Frame)} runs; otherwise
 * {@link #showInvalidSelectionMessage} tells the user why nothing happened. The default
 * {@code apply} hands every layer to {@link #applyOnLayer}, which hands every object to
 * {@link #applyOnObject}, all within one composite undoable that is fired to the undoable
 * listeners when it holds at least one change.
 * </p>
 *
 * @param <S> the type of the view
 * @param <T> the type of the layers
 */
public abstract class AbstractSelectionAction<S extends ILcdView & ILcdTreeLayered, T extends ILcdLayer> extends UndoableAction {

  /**
   * May be null. The action then finds an empty selection and, by default, shows the invalid
   * selection message with no parent frame.
   */
  private final S view;
  private final ILcdFilter<T> layerFilter;

  /**
   * Creates a new action.
   *
   * @param aView        the view whose selection the action works on
   * @param aLayerFilter the filter for the layers whose selection is taken into account; <code>null</code>
   *                     accepts every layer
   */
  protected AbstractSelectionAction(S aView, ILcdFilter<T> aLayerFilter) {
    view = aView;
    layerFilter = aLayerFilter;
  }

  /**
   * Returns the view whose selection this action works on.
   *
   * @return the view
   */
  public S getView() {
    return view;
  }

  /**
   * Returns the filter for the layers whose selection is taken into account.
   *
   * @return the layer filter, or <code>null</code> when every layer is accepted
   */
  public ILcdFilter<T> getLayerFilter() {
    return layerFilter;
  }

  @Override
  public void actionPerformed(ActionEvent aEvent) {
    // The parent frame is looked up once and passed to whichever branch runs, for any dialogs it
    // opens.
    Frame parent = view != null ? TLcdAWTUtil.findParentFrame(view) : null;
    Map<T, List<Object>> selection = retrieveSelection();
    if (isSelectionValid(selection)) {
      apply(selection, parent);
    } else {
      showInvalidSelectionMessage(selection, parent);
    }
  }

  /**
   * Collects the selected objects that this action can work on, per accepted layer, in the order
   * of the view's layers. Layers without such objects are left out.
   *
   * @return the selected objects per layer
   */
  @SuppressWarnings("unchecked")
  protected Map<T, List<Object>> retrieveSelection() {
    Map<T, List<Object>> result = new LinkedHashMap<>();
    if (view == null) {
      return result;
    }
    // Layers are visited in the order TLcdLayerTreeNodeUtil.getLayers returns them, and the
    // LinkedHashMap keeps that order for apply.
    for (ILcdLayer candidate : TLcdLayerTreeNodeUtil.getLayers(view.getRootNode())) {
      T layer;
      try {
        layer = (T) candidate;
      } catch (ClassCastException e) {
        continue;
      }
      // A rejected layer is skipped before its selection is read.
      if (!isValidLayer(layer)) {
        continue;
      }
      List<Object> objects = new ArrayList<>();
      // Objects are kept in the order the layer's selection enumeration yields them.
      Enumeration<?> selected = layer.selectedObjects();
      while (selected.hasMoreElements()) {
        Object object = selected.nextElement();
        if (isValidObjectForAction(object, layer)) {
          objects.add(object);
        }
      }
      // A layer left with no valid object gets no entry, so an empty map means there is nothing to
      // act on.
      if (!objects.isEmpty()) {
        result.put(layer, objects);
      }
    }
    return result;
  }

  /**
   * Returns whether this action works on the selection of the given layer: by default whether the
   * layer filter accepts it.
   *
   * @param aLayer a layer of the view
   * @return <code>true</code> if the action can work on the layer's selection
   */
  protected boolean isValidLayer(T aLayer) {
    return layerFilter == null || layerFilter.accept(aLayer);
  }

  /**
   * Returns whether this action can work on the given selected object. By default every object
   * qualifies.
   *
   * @param aObject a selected object
   * @param aLayer  the layer the object is selected in
   * @return <code>true</code> if the action can work on the object
   */
  protected boolean isValidObjectForAction(Object aObject, T aLayer) {
    return true;
  }

  /**
   * Returns whether the action can be applied to the given selection. By default the selection
   * must hold at least one object.
   *
   * @param aSelectedObjectsPerLayer the selected objects per layer
   * @return <code>true</code> if the action can be applied
   */
  protected boolean isSelectionValid(Map<T, List<Object>> aSelectedObjectsPerLayer) {
    // For example, three layers whose selected objects are all rejected by isValidObjectForAction
    // give an empty map, so the message is shown instead of applying.
    return !aSelectedObjectsPerLayer.isEmpty();
  }

  /**
   * Tells the user that the action cannot be applied to the given selection.
   *
   * @param aSelectedObjectsPerLayer the selected objects per layer
   * @param aParentFrame             the frame to show the message on, may be <code>null</code>
   */
  protected void showInvalidSelectionMessage(Map<T, List<Object>> aSelectedObjectsPerLayer, Frame aParentFrame) {
    TLcdUserDialog.message(TLcyLang.getString("Please select one or more objects."), JOptionPane.INFORMATION_MESSAGE, this, aParentFrame);
  }

  /**
   * Applies the action to the given selection: every layer is handled by {@link #applyOnLayer}
   * while its model is locked for writing, after which the collected model changes are fired. The
   * resulting undoable is fired to the undoable listeners when it holds at least one change.
   *
   * @param aSelection the selected objects per layer
   * @param aParent    the parent frame for dialogs, may be <code>null</code>
   */
  protected void apply(Map<T, List<Object>> aSelection, Frame aParent) {
    // One composite covers every layer, so a single undo reverts the whole action.
    TLcdCompositeUndoable undoable = new TLcdCompositeUndoable(getUndoName(), TLcyLang.getStringTranslator());
    for (Map.Entry<T, List<Object>> entry : aSelection.entrySet()) {
      T layer = entry.getKey();
      ILcdModel model = layer.getModel();
      // try-with-resources releases the write lock even when applyOnLayer throws. The lock is
      // closed before the finally block runs, so the collected model changes are fired outside the
      // lock.
      try (TLcdLockUtil.Lock lock = TLcdLockUtil.writeLock(model)) {
        applyOnLayer(undoable, layer, entry.getValue(), aParent);
      } finally {
        model.fireCollectedModelChanges();
      }
      // Selection changes are fired after the model changes, and only when applyOnLayer returned
      // normally. An exception skips this step and all remaining layers.
      layer.fireCollectedSelectionChanges();
    }
    undoable.finish();
    if (undoable.canUndo()) {
      fireUndoableHappened(undoable);
    }
  }

  /**
   * Applies the action to the selected objects of one layer. By default each object is handed to
   * {@link #applyOnObject}.
   *
   * @param aUndoable                the composite undoable to add the undoables of the changes to
   * @param aLayer                   the layer
   * @param aSelectedElementsInLayer the selected objects of the layer
   * @param aParentFrame             the parent frame for dialogs, may be <code>null</code>
   */
  protected void applyOnLayer(TLcdCompositeUndoable aUndoable, T aLayer, List<Object> aSelectedElementsInLayer, Frame aParentFrame) {
    // Objects are passed in the list order from retrieveSelection. An override can handle a
    // layer's objects together instead of one by one.
    for (Object object : aSelectedElementsInLayer) {
      applyOnObject(object, aLayer, aUndoable, aParentFrame);
    }
  }

  /**
   * Applies the action to one selected object. Model changes should use
   * {@link ILcdFireEventMode#FIRE_LATER}: the collected changes are fired once the layer is done.
   *
   * @param aObject      the selected object
   * @param aLayer       the layer of the object
   * @param aUndoable    the composite undoable to add the undoable of the change to
   * @param aParentFrame the parent frame for dialogs, may be <code>null</code>
   */
  protected abstract void applyOnObject(Object aObject, T aLayer, TLcdCompositeUndoable aUndoable, Frame aParentFrame);
}
