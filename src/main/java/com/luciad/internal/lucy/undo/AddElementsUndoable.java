package com.luciad.internal.lucy.undo;

import com.luciad.view.ILcdLayer;

/**
 * Undoable dedicated for the case where all domain
 * objects added (possibly even only one) have to appear on the
 * same ILcdLayer. <br><br/>
 * Undo will remove the domain objects from the given model, and redo will add them (if removed).
 */
public class AddElementsUndoable extends ModelElementsUndoable {

  /**
   * Passing false marks this as an add: undo removes the elements and redo adds them again.
   */
  public AddElementsUndoable(String aDisplayName, Object[] elements, ILcdLayer aLayer) {
    super(aDisplayName, elements, aLayer, false);
  }

  public AddElementsUndoable(String aDisplayName, Object element, ILcdLayer aLayer) {
    // Wraps the single element in an array; a null element is still rejected by the super
    // constructor.
    this(aDisplayName, new Object[]{element}, aLayer);
  }
}
