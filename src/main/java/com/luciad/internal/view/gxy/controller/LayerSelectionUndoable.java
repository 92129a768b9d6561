package com.luciad.internal.view.gxy.controller;

import com.luciad.gui.TLcdCannotUndoRedoException;
import com.luciad.gui.TLcdCompositeUndoable;
import com.luciad.view.gxy.ILcdGXYLayer;

import java.lang.ref.SoftReference;

/**
 * This ILcdUndoable implementation supports undoing and redoing layer selections:
 * - when this Undoable is undone the referenced layer is made visible and the
 * referenced domain object is selected.
 * - when this Undoable is redone the logic is the same as on undo.
 */
public class LayerSelectionUndoable extends TLcdCompositeUndoable {

  private final SoftReference layerReference;
  private final SoftReference domainObjectReference;

  public LayerSelectionUndoable( String aDisplayName, ILcdGXYLayer aLayer, Object aDomainObject ) {
    super( aDisplayName );
    if ( aLayer == null ) {
      throw new NullPointerException( "The layer must not be null" );
    }
    if ( aDomainObject == null ) {
      throw new NullPointerException( "The domain object must not be null" );
    }
    layerReference = new SoftReference( aLayer );
    domainObjectReference = new SoftReference( aDomainObject );
  }

  protected void undoImpl() throws TLcdCannotUndoRedoException {
    super.undoImpl();
    selectLayerObject();
  }

  /**
   * Undo and redo do the same thing here: show the layer and select the object.
   */
  private void selectLayerObject() {
    ILcdGXYLayer layer = getLayer();
    Object domainObject = getDomainObject();
    // A collected layer or object is silently skipped rather than failing the undo, unlike the
    // model check in SoftReferenceUndoable.
    if ( layer == null || domainObject == null ) {
      // One of these objects were already garbage collected.
      return;
    }
    if ( !layer.isVisible() ) {
      layer.setVisible( true );
    }
    // The object is selected in addition to any current selection; the last argument is a mode
    // flag.
    layer.selectObject( domainObject, true, 0 );
  }

  protected void redoImpl() throws TLcdCannotUndoRedoException {
    super.redoImpl();
    selectLayerObject();
  }

  private ILcdGXYLayer getLayer() {
    return (ILcdGXYLayer) layerReference.get();
  }

  private Object getDomainObject() {
    return domainObjectReference.get();
  }

}
