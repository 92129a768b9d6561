package com.luciad.internal.lucy.undo;

import com.luciad.view.ILcdLayer;

/**
 * Undoable dedicated for the case where all domain
 * objects removed (possibly even only one) came from the
 * same ILcdLayer. <br><br/>
 * Undo will add the domain objects back into the given model, and redo will remove them again (if removed).
 */
public class RemoveElementsUndoable extends ModelElementsUndoable {

  public RemoveElementsUndoable(String aDisplayName, Object[] elements, ILcdLayer aLayer) {
    // Passing true marks this as a removal: undo adds the elements back and redo removes them
    // again.
    super(aDisplayName, elements, aLayer, true);
  }

  public RemoveElementsUndoable(String aDisplayName, Object element, ILcdLayer aLayer) {
    // Wraps the single element in an array; a null element is still rejected by the super
    // constructor.
    this(aDisplayName, new Object[]{element}, aLayer);
  }
}
