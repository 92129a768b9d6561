/*
 * Undoable command that stores a shape's focus point before and after a move. Undo moves the shape
 * back to the first point and redo moves it to the second.
 */
package com.luciad.internal.lucy.addons.drawing.actions;

import com.luciad.gui.UndoException;
import com.luciad.internal.lucy.undo.Command;
import com.luciad.internal.lucy.undo.CommandFactory;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.EditableShape;

import java.lang.ref.SoftReference;

public class FocusPointUndoable extends Command {

  /**
   * Held softly so the command does not keep the shape in memory. Once the reference is cleared,
   * undo and redo throw the element-lost error.
   */
  private SoftReference shapeRef;
  private ILcdPoint focusBefore;
  private ILcdPoint focusAfter;

  FocusPointUndoable(EditableShape aShape, ILcd2DEditablePoint aDest) {
    super("");
    shapeRef = new SoftReference<>(aShape);
    // Cloned while the shape is still at its old position, so the command must be built before the
    // shape is moved.
    focusBefore = (ILcdPoint) aShape.getFocusPoint().clone();
    focusAfter = (ILcdPoint) aDest.clone();
  }

  protected void undoImpl() throws UndoException {
    moveFocusPoint(focusBefore);
  }

  protected void redoImpl() throws UndoException {
    moveFocusPoint(focusAfter);
  }

  private void moveFocusPoint(ILcdPoint iFocus) {
    getShape().move2D(iFocus);
  }

  private EditableShape getShape() {
    EditableShape lShape = (EditableShape) shapeRef.get();
    if (lShape == null) {
      throw CommandFactory.elementLostError();
    }
    return lShape;
  }
}
