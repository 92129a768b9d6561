/*
 * Undoable clearing of ruler measurements: redo removes the stored elements from the owner's model
 * and undo adds them back, then selects elements in the owner's layer.
 */
package com.luciad.internal.view.ruler;

import com.luciad.gui.AbstractUndoable;
import com.luciad.gui.TLcdCannotUndoRedoException;
import com.luciad.model.ILcdModel;
import com.luciad.util.lock.Lock;
import com.luciad.util.lock.Locks;

import java.util.Enumeration;
import java.util.Vector;

class ClearMeasurementsAction extends AbstractUndoable {

  /**
   * The same collection is re-added on undo and removed again on redo.
   */
  private final Vector<Object> measurements;

  public ClearMeasurementsAction(RulerController aLspRulerManager, Vector aElements) {
    super("Clear measurements", aLspRulerManager.getStringTranslator());
    owner = aLspRulerManager;
    measurements = aElements;
  }

  @Override
  protected void undoImpl() throws TLcdCannotUndoRedoException {
    ILcdModel model = owner.getModel();
    try (Lock ignored = Locks.writeLock(model)) {
      model.addElements(measurements, 1);
    }
    // Changes are fired after the write lock is released, so listeners run without holding it.
    model.fireCollectedModelChanges();
    // Select the restored objects in the layer.
    for (Enumeration<? extends Object> elems = model.elements(); elems.hasMoreElements(); ) {
      Object obj = elems.nextElement();
      owner.layer.selectObject(obj, true, 1);
    }
    owner.layer.fireCollectedSelectionChanges();
  }

  @Override
  protected void redoImpl() throws TLcdCannotUndoRedoException {
    ILcdModel model = owner.getModel();
    try (Lock ignored = Locks.writeLock(model)) {
      model.removeElements(measurements, 1);
    }
    model.fireCollectedModelChanges();
  }

  final RulerController owner;
}
