package com.luciad.internal.samples.common.editing;

import com.luciad.gui.d;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdStringTranslator;
import com.luciad.view.A;
import com.luciad.view.S;
import com.luciad.view.ILcdLayer;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;
import java.util.function.Consumer;

/**
 * This util class provides methods that are common for implementing a Delete function.
 * <p>
 * It is able to create a Delete command using {@link #createDeleteCommand(List, A, ILcdStringTranslator)}.
 * In addition, some methods are also exposed directly in this class, e.g. {@link #isDeletable(s, m, Object)}
 * provides means to detect whether a certain object can be deleted.
 */
public class DeleteActions {

  /**
   * Static helpers only; never instantiated.
   */
  private DeleteActions() {
  }

  /**
   * Creates an undoable command for deleting elements from the given view.
   *
   * @param aSelectedObjects items representing the objects to be deleted.
   * @param aView            The view to perform the delete on.
   * @param aTranslator      Translator used to find the label for the action.
   * @return an undoable for the delete.
   */
  public static d createDeleteCommand(List<S> aSelectedObjects, A aView, ILcdStringTranslator aTranslator) {
    return createDeleteCommand(aSelectedObjects, aView, aTranslator, DeleteActions::remove, DeleteActions::undoRemove);
  }

  /**
   * Creates an undoable command for deleting elements from the given view.
   *
   * @param aSelectedItems        items representing the objects to be deleted.
   * @param aView                 The view to perform the delete on.
   * @param aTranslator           Translator used to find the label for the action.
   * @param aDoDeleteAction       Deletes the items from the view.
   * @param aUndoDeleteAction Cancels the delete and restores the deleted items in the arguments
   * @return an undoable for the delete.
   */
  public static d createDeleteCommand(List<S> aSelectedItems, A aView, ILcdStringTranslator aTranslator, Consumer<List<S>> aDoDeleteAction, Consumer<List<S>> aUndoDeleteAction) {
    // Saved so the finally block can put the view back in its prior state, even if a delete action
    // throws.
    boolean savedState = aView.dfQ();

    try {
      // The flag read through dfQ stays false for the whole delete.
      aView.je(false);
      List<S> elementsToDelete = new Vector<>();

      // Items that fail isDeletable are silently dropped. Only the remaining ones are deleted and
      // kept for undo and redo. An empty selection yields a command over an empty list.
      for (S selectionItem : aSelectedItems) {
        if (isDeletable(selectionItem.getLayer(), selectionItem.getModel(), selectionItem.getDomainObject())) {
          elementsToDelete.add(selectionItem);
        }
      }
      aDoDeleteAction.accept(elementsToDelete);
      // The same list is handed to both undo and redo, so it must not be changed after this point.
      return new UndoableDelete("Delete objects", aTranslator, aUndoDeleteAction, elementsToDelete, aDoDeleteAction);
    } finally {
      aView.je(savedState);
      // Runs after the flag is restored, also when deletion failed.
      aView.a(true, null, "delete actionPerformed");
    }
  }

  /**
   * Removes the specified elements from the given view.
   *
   * @param elements Elements to be removed from the view.
   */
  public static void remove(List<S> elements) {
    // Sets collect each layer and model once, so each fires its collected changes once, however
    // many deleted items share it.
    Collection<ILcdLayer> changedLayers = new HashSet<ILcdLayer>(1);
    Collection<ILcdModel> changedModels = new HashSet<ILcdModel>(1);
    for (S selectionItem : elements) {
      ILcdLayer layer = selectionItem.getLayer();
      ILcdModel model = selectionItem.getModel();
      Object domainObject = selectionItem.getDomainObject();

      // The object is deselected in its layer before it is removed from the model.
      layer.selectObject(domainObject, false, 1);
      // try-with-resources closes the lease from ng even if removeElement throws.
      try (com.luciad.util.b.c lease = com.luciad.util.b.b.ng(model)) {
        model.removeElement(domainObject, 1);
      }
      changedLayers.add(layer);
      changedModels.add(model);
    }
    // Selection changes are fired before model changes here. undoRemove fires them in the opposite
    // order.
    for (ILcdLayer changedLayer : changedLayers) {
      changedLayer.fireCollectedSelectionChanges();
    }
    for (ILcdModel changedModel : changedModels) {
      changedModel.fireCollectedModelChanges();
    }
  }

  /**
   * Restores the given elements by adding them to their original layers
   *
   * @param elements the deleted elements
   */
  public static void undoRemove(List<S> elements) {
    Collection<ILcdLayer> changedLayers = new HashSet<ILcdLayer>(1);
    Collection<ILcdModel> changedModels = new HashSet<ILcdModel>(1);
    for (S selectionItem : elements) {
      ILcdLayer layer = selectionItem.getLayer();
      ILcdModel model = selectionItem.getModel();
      Object domainObject = selectionItem.getDomainObject();

      // Restored objects are selected again, matching the deselection done by remove.
      layer.selectObject(domainObject, true, 1);
      try (com.luciad.util.b.c lease = com.luciad.util.b.b.ng(model)) {
        model.addElement(domainObject, 1);
      }
      changedLayers.add(layer);
      changedModels.add(model);
    }
    for (ILcdModel changedModel : changedModels) {
      changedModel.fireCollectedModelChanges();
    }

    for (ILcdLayer changedLayer : changedLayers) {
      changedLayer.fireCollectedSelectionChanges();
    }
  }

  /**
   * Returns whether the given selected object in the given layer is deletable.
   *
   * @param layer  the layer holding the object to be deleted.
   * @param model  the model holding the object to be deleted.
   * @param object the object from the layer to be deleted.
   */
  public static boolean isDeletable(ILcdLayer layer, ILcdModel model, Object object) {
    // Every condition must hold, and a null layer or model gives false.
    try (com.luciad.util.b.c lease = com.luciad.util.b.b.ne(model)) {
      return layer != null
               && model != null
               && layer.isEditable()
               && layer.isEditableSupported()
               && model.canRemoveElement(object);
    }
  }
}
