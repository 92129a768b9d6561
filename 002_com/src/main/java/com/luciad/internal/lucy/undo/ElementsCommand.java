/*
 * Adds or removes a fixed set of domain objects in a layer's model as one undoable step, and
 * undoAdds decides which direction undo takes and which redo takes. The elements, the layer, and
 * the model the layer had at construction are held through soft references, checked on each use,
 * and cleared by dieImpl. Each direction first makes the layer visible, then changes the model and
 * the selection under a write lock, and then fires the collected model and selection changes.
 */
package com.luciad.internal.lucy.undo;

import com.luciad.gui.x;
import com.luciad.model.ILcdModel;
import com.luciad.view.ILcdLayer;

import java.lang.ref.SoftReference;

/**
 * Command for adding or removing elements.
 * Holds the elements, layer and model softly.
 */
class ElementsCommand extends Command {
  private final SoftReference<Object>[] elementRefs;
  private final SoftReference<ILcdLayer> layerRef;
  private final SoftReference<ILcdModel> modelRef;
  /**
   * True when undo puts the elements back into the model and redo takes them out; false for the
   * reverse.
   */
  private final boolean undoAdds;

  /**
   * Creates new command
   *
   * @param name the name of the command
   */
  ElementsCommand(String name, Object[] aElements, ILcdLayer layer, boolean aUndoAdds) {
    super(name);
    elementRefs = new SoftReference[aElements.length];
    for (int i = 0; i < aElements.length; i++) {
      Object domainObject = aElements[i];
      // Nulls are rejected up front because a cleared soft reference also reads as null, and
      // getElement treats that as a lost element.
      if (domainObject == null) throw new IllegalArgumentException("aElements must not contain 'null' as domain object");
      elementRefs[i] = new SoftReference<Object>(domainObject);
    }
    layerRef = new SoftReference<ILcdLayer>(layer);
    // The model is captured once here, so if the layer later gets another model, this command
    // still acts on the original one.
    modelRef = new SoftReference<ILcdModel>(layer.getModel());
    this.undoAdds = aUndoAdds;
  }

  /** Adds the elements when undoing adds them, else removes them. */
  protected void undoImpl() throws x {
    if (undoAdds) addElements();
    else removeElements();
  }

  /** Removes the elements when undoing adds them, else adds them. */
  protected void redoImpl() throws x {
    if (undoAdds) removeElements();
    else addElements();
  }

  /**
   * After the references are cleared, any later undo or redo fails in ensureLayerVisible with the
   * layer-lost error.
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
    try (com.luciad.util.concurrent.TLcdLockUtil.Lock init = com.luciad.util.concurrent.TLcdLockUtil.writeLock(model)) {
      // Adds elements in reverse index order, mirroring removeElements, which goes forward; with
      // three elements, removal visits 0, 1, 2 and re-adding visits 2, 1, 0.
      for (int i = elementRefs.length - 1; i >= 0; i--) {
        Object domainObject = getElement(i);
        model.addElement(domainObject, 1);
        layer.selectObject(domainObject, true, 1);
      }
    } finally {
      // Try-with-resources releases the write lock before this finally block runs, so events fire
      // outside the lock. The block also runs when getElement throws partway through, leaving the
      // elements added before the throw in place.
      model.fireCollectedModelChanges();
      layer.fireCollectedSelectionChanges();
    }
  }

  /**
   * Make sure that the layer is visible, else users do not get the feedback of this operation on the screen
   */
  private void ensureLayerVisible() {
    ILcdLayer layer = getLayer();
    if (!layer.isVisible()) {
      layer.setVisible(true);
    }
  }

  private Object getElement(int i) {
    Object element = elementRefs[i].get();
    if (element == null) {
      throw CommandFactory.elementLostError();
    }
    return element;
  }

  private void removeElements() {
    ensureLayerVisible();

    ILcdLayer layer = getLayer();
    ILcdModel model = getModel();

    try (com.luciad.util.concurrent.TLcdLockUtil.Lock init = com.luciad.util.concurrent.TLcdLockUtil.writeLock(model)) {
      for (int i = 0; i < elementRefs.length; i++) {
        Object domainObject = getElement(i);
        // Each object is deselected before it is removed, so the selection never refers to an
        // object the model no longer holds.
        layer.selectObject(domainObject, false, 1);
        model.removeElement(domainObject, 1);
      }
    } finally {
      model.fireCollectedModelChanges();
      layer.fireCollectedSelectionChanges();
    }
  }

  private ILcdLayer getLayer() {
    ILcdLayer layer = layerRef.get();
    if (layer == null) {
      throw CommandFactory.layerLostError();
    }
    return layer;
  }

  private ILcdModel getModel() {
    ILcdModel model = modelRef.get();
    // A cleared model reference throws the model-lost error rather than returning null to the lock
    // and loop.
    if (model == null) {
      throw CommandFactory.modelLostError();
    }
    return model;
  }

}
