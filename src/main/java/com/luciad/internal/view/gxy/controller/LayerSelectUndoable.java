/*
 * Wraps a composite undoable so that, after its undo or redo, the recorded layer is made visible
 * and the recorded domain object is selected in it again. The layer and object are held only
 * through soft references, so if either has been reclaimed the selection step is skipped silently
 * while the composite's own undo or redo still runs.
 */
package com.luciad.internal.view.gxy.controller;

import com.luciad.gui.TLcdCannotUndoRedoException;
import com.luciad.gui.TLcdCompositeUndoable;
import com.luciad.view.gxy.ILcdGXYLayer;

import java.lang.ref.SoftReference;

public class LayerSelectUndoable extends TLcdCompositeUndoable {

  private final SoftReference layerRef;
  private final SoftReference domainObjectRef;

  public LayerSelectUndoable(String aDisplayName, ILcdGXYLayer aLayer, Object aDomainObject) {
    super(aDisplayName);
    if (aLayer == null) {
      throw new NullPointerException("The layer must not be null");
    }
    if (aDomainObject == null) {
      throw new NullPointerException("The domain object must not be null");
    }
    // The constructor's null checks ensure that a null from either reference can only mean the
    // referent was reclaimed.
    layerRef = new SoftReference(aLayer);
    domainObjectRef = new SoftReference(aDomainObject);
  }

  @Override
  protected void undoImpl() throws TLcdCannotUndoRedoException {
    super.undoImpl();
    selectDomainObject();
  }

  private void selectDomainObject() {
    ILcdGXYLayer layer = getLayer();
    Object domainObject = getDomainObject();
    if (layer != null && domainObject != null) {
      // An invisible layer is switched to visible before the object is selected, so the restored
      // selection is shown.
      if (!layer.isVisible()) {
        layer.setVisible(true);
      }
      layer.selectObject(domainObject, true, 0);
    }
  }

  @Override
  protected void redoImpl() throws TLcdCannotUndoRedoException {
    super.redoImpl();
    selectDomainObject();
  }

  private ILcdGXYLayer getLayer() {
    return (ILcdGXYLayer) layerRef.get();
  }

  private Object getDomainObject() {
    return domainObjectRef.get();
  }
}
