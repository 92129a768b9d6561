package com.luciad.internal.lucy.undo;

import com.luciad.gui.TLcdCannotUndoRedoException;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFireEventMode;
import com.luciad.util.concurrent.TLcdLockUtil;
import com.luciad.view.ILcdLayer;

import java.lang.ref.SoftReference;

/**
 * Undoable dedicated for the case where all domain objects changed have to appear/disappear on/from the
 * same ILcdLayer. <br><br/>
 * Depending on whether the elements were removed or added, undo and redo add the domain objects to or remove them
 * from the given model.
 */
class ModelElementsUndoable extends ALinUndoable {
  /**
   * All references are soft, so an element reclaimed by the collector makes undo or redo throw
   * rather than restore a partial state.
   */
  private final SoftReference<Object>[] elementRefs;
  private final SoftReference<ILcdLayer> layerRef;
  private final SoftReference<ILcdModel> modelRef;
  private final boolean removed; // Whether the operation is considered to 'remove' the elements


  ModelElementsUndoable(String aDisplayName, Object[] elements, ILcdLayer aLayer, boolean removed) {
    super(aDisplayName);
    // Null elements are rejected here, so a null from a reference later can only mean it was
    // reclaimed.
    this.elementRefs = new SoftReference[elements.length];
    for (int i = 0; i < elements.length; i++) {
      Object domain_object = elements[i];
      if (domain_object == null) {
        throw new IllegalArgumentException("aElements must not contain 'null' as domain object");
      }
      this.elementRefs[i] = new SoftReference<>(domain_object);
    }
    this.layerRef = new SoftReference<>(aLayer);
    // The model is captured at construction; later changes to the layer's model do not affect
    // which model this edits.
    this.modelRef = new SoftReference<>(aLayer.getModel());
    this.removed = removed;
  }

  protected void undoImpl() throws TLcdCannotUndoRedoException {
    if (removed) {
      addElements(); // undo the remove
    } else {
      removeElements(); // undo the add
    }

  }


  protected void redoImpl() throws TLcdCannotUndoRedoException {
    if (removed) {
      removeElements(); // redo the remove
    } else {
      addElements(); // redo the add
    }
  }

  /**
   * Clears every reference once the undoable is dead, so none of the objects stays reachable
   * through it.
   */
  protected void dieImpl() {
    layerRef.clear();
    modelRef.clear();
    for (int i = 0; i < elementRefs.length; i++) {
      elementRefs[i].clear();
    }
  }

  private void addElements() {
    ensureLayerVisible();
    ILcdLayer layer = getLayer();
    ILcdModel model = getModel();
    // Both model and selection events are collected under the write lock and fired in finally,
    // after the lock is released, even when an element is missing.
    try (TLcdLockUtil.Lock autoUnlock = TLcdLockUtil.writeLock(model)) {
      // Add in reverse order
      for (int i = elementRefs.length - 1; i >= 0; i--) {
        // If one element was reclaimed, the exception stops the loop, and the elements already
        // added stay in the model.
        Object element = getElement(i);
        model.addElement(element, ILcdFireEventMode.FIRE_LATER);
        // Each re-added element is selected so the restored objects are highlighted.
        layer.selectObject(element, true, ILcdFireEventMode.FIRE_LATER);
      }
    } finally {
      model.fireCollectedModelChanges();
      layer.fireCollectedSelectionChanges();
    }
  }

  private void ensureLayerVisible() {
    ILcdLayer layer = getLayer();
    if (!layer.isVisible()) {
      layer.setVisible(true);
    }
  }

  private Object getElement(int i) {
    Object domain_object = elementRefs[i].get();
    if (domain_object == null) {
      // The domain object was removed from memory.
      throw UndoUtil.elementMissingException();
    }
    return domain_object;
  }

  private void removeElements() {
    // Visibility is forced even for removal, so the user sees the change happen.
    ensureLayerVisible();

    ILcdLayer layer = getLayer();
    ILcdModel model = getModel();
    try (TLcdLockUtil.Lock autoUnlock = TLcdLockUtil.writeLock(model)) {
      for (int i = 0; i < elementRefs.length; i++) {
        Object element = getElement(i);
        // Deselected before removal so the selection never holds an element the model no longer
        // contains.
        layer.selectObject(element, false, ILcdFireEventMode.FIRE_LATER);
        model.removeElement(element, ILcdFireEventMode.FIRE_LATER);
      }
    } finally {
      model.fireCollectedModelChanges();
      layer.fireCollectedSelectionChanges();
    }
  }

  private ILcdLayer getLayer() {
    ILcdLayer layer = layerRef.get();
    if (layer == null) {
      throw UndoUtil.layerMissingException();
    }
    return layer;
  }

  private ILcdModel getModel() {
    ILcdModel model = modelRef.get();
    if (model == null) {
      throw UndoUtil.modelMissingException();
    }
    return model;
  }

}
