package com.luciad.internal.lucy.addons.print;

import com.luciad.gui.TLcdCannotUndoRedoException;
import com.luciad.internal.lucy.undo.ALinUndoable;
import com.luciad.internal.lucy.undo.UndoUtil;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.view.ILcdLayer;

import java.lang.ref.SoftReference;

/**
 * An undoable edit that returns a TLcyProperties instance to its state before or after a change,
 * then tells the layer that the object changed. The object and layer are held through soft
 * references, so this edit does not keep them in memory.
 */
public class PrintPropertiesEdit extends ALinUndoable {

  /**
   * The live instance that undo and redo write into. Every other properties field is a copy.
   */
  private final TLcyProperties initialProperties;
  private TLcyProperties beforeProperties;
  private TLcyProperties undoProperties, afterProperties;
  private TLcyProperties redoProperties;
  private SoftReference objectRef;
  private SoftReference layerRef;

  public PrintPropertiesEdit(String aDisplayName, Object aObject, ILcdLayer aLayer, TLcyProperties aProperties) {
    super(aDisplayName);
    // A null object or layer stays a null reference. Undo and redo then change only the properties
    // and notify no layer.
    if (aObject != null) {
      objectRef = new SoftReference(aObject);
    } else {
      objectRef = null;
    }
    if (aLayer != null) {
      layerRef = new SoftReference(aLayer);
    } else {
      layerRef = null;
    }
    initialProperties = aProperties;
  }

  /**
   * Sets the state of the Undoable before the object has been modified.
   */
  public void saveBeforeState() {
    beforeProperties = new TLcyProperties();
    // Takes a copy rather than the reference, because initialProperties keeps changing after this
    // call.
    TLcyProperties.copyToSFCT(initialProperties, beforeProperties);
  }

  /**
   * Sets the state of the Undoable after the object has been modified.
   */
  public void saveAfterState() {
    afterProperties = new TLcyProperties();
    // saveBeforeState must have run first, or the copy of beforeProperties below has no source.
    TLcyProperties.copyToSFCT(initialProperties, afterProperties);

    //initialise the undo and redo state from copies of the before and after states
    undoProperties = new TLcyProperties();
    redoProperties = new TLcyProperties();
    TLcyProperties.copyToSFCT(beforeProperties, undoProperties);
    TLcyProperties.copyToSFCT(afterProperties, redoProperties);
    // These trimmed copies only feed hasUndoState and hasRedoState. Undo and redo restore the full
    // before and after copies.
    UndoUtil.removeRedundantProperties(undoProperties, redoProperties);
  }


  /**
   * The layer and object are looked up before any property is written, so a collected reference
   * throws without leaving the properties half restored.
   */
  protected void undoImpl() throws TLcdCannotUndoRedoException {
    //find the layer and domainobject
    ILcdLayer layer = getLayer();
    Object domain_object = getObject();
    //change its state
    TLcyProperties.copyToSFCT(beforeProperties, initialProperties);

    //inform the layer that the object has been changed
    if (layer != null && domain_object != null) {
      // Notifies only when both the layer and the object are known.
      layer.getModel().elementChanged(domain_object, 0);
      //re-select the object
      layer.selectObject(domain_object, true, 0);
    }
  }

  protected void redoImpl() throws TLcdCannotUndoRedoException {
    //find the layer and domainobject
    ILcdLayer layer = getLayer();
    Object domain_object = getObject();
    //change its state
    TLcyProperties.copyToSFCT(afterProperties, initialProperties);
    //inform the layer that the object has been changed
    if (layer != null && domain_object != null) {
      layer.getModel().elementChanged(domain_object, 0);
      //re-select the object
      layer.selectObject(domain_object, true, 0);
    }
  }

  /**
   * Undo needs both trimmed states to be non-empty. An edit where nothing differed can neither
   * undo nor redo, so callers can discard it.
   */
  protected boolean canUndoImpl() {
    return hasUndoState() && hasRedoState();
  }

  protected boolean canRedoImpl() {
    return hasUndoState() && hasRedoState();
  }

  /**
   * Indicates if an undo state was set (after it had been modified).
   */
  private boolean hasUndoState() {
    return undoProperties != null && undoProperties.size() != 0;
  }

  /**
   * Indicates if a redo state was set (after it had been modified).
   */
  private boolean hasRedoState() {
    return redoProperties != null && redoProperties.size() != 0;
  }

  /**
   * Returns the object of this Undoable (if the object is currently in memory), otherwise
   * an exception is thrown.
   */
  private Object getObject() {
    // No object was given, which is not an error. Only a reference that was set and then cleared
    // throws.
    if (objectRef == null) {
      return null;
    }
    Object domain_object = objectRef.get();
    if (domain_object == null) {
      throw UndoUtil.elementMissingException();
    }
    return domain_object;
  }

  /**
   * Returns the layer of this Undoable (if the layer is currently in memory), otherwise
   * an exception is thrown.
   */
  private ILcdLayer getLayer() {
    if (layerRef == null) {
      return null;
    }
    ILcdLayer layer = (ILcdLayer) layerRef.get();
    if (layer == null) {
      throw UndoUtil.layerMissingException();
    }
    return layer;
  }
}
