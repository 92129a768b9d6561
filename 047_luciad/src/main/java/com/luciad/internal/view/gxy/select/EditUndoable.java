/*
 * Undo/redo action that reselects a domain object in its layer after the superclass's undo or redo
 * step, making the layer visible first if it is hidden. The layer and object are held through soft
 * references, so if either has been reclaimed the reselect is silently skipped.
 */
package com.luciad.internal.view.gxy.select;

import com.luciad.gui.TLcdCannotUndoRedoException;
import com.luciad.gui.UndoableAction;
import com.luciad.view.gxy.ILcdGXYLayer;

import java.lang.ref.SoftReference;

/**
 * Undoable action that reselects the edited object in its layer
 * upon undo and redo, making the layer visible if needed.
 */
public class EditUndoable extends UndoableAction {

  private final SoftReference layerRef;
  private final SoftReference domainObjectRef;

  public EditUndoable(String aLabel, ILcdGXYLayer aLayer, Object aDomainObject) {
    super(aLabel);

    // The null checks run before the references are built, so a null from get() later can only
    // mean the referent was reclaimed.
    if (aLayer == null) {
      throw new NullPointerException("The layer must not be null");
    }

    if (aDomainObject == null) {
      throw new NullPointerException("The domain object must not be null");
    }

    layerRef = new SoftReference(aLayer);
    domainObjectRef = new SoftReference(aDomainObject);
  }

  protected void undoImpl() throws TLcdCannotUndoRedoException {
    super.undoImpl();
    reselectObject();
  }

  private void reselectObject() {
    final ILcdGXYLayer layer = getLayer();
    final Object domainObject = getDomainObject();
    if (layer != null && domainObject != null) {
      if (!layer.isVisible()) {
        layer.setVisible(true);
      }
      layer.selectObject(domainObject, true, 0);
    }
  }

  protected void redoImpl() throws TLcdCannotUndoRedoException {
    super.redoImpl();
    reselectObject();
  }

  private ILcdGXYLayer getLayer() {
    return (ILcdGXYLayer) layerRef.get();
  }

  private Object getDomainObject() {
    return domainObjectRef.get();
  }
}
