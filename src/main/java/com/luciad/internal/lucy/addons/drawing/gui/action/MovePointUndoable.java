/*
 * Records one move of an editable shape, so it can be undone and redone by moving the shape's
 * focus point between two stored positions. The shape is held through a soft reference, so once
 * the shape is collected, undo and redo fail with UndoUtil's missing-element exception.
 */
package com.luciad.internal.lucy.addons.drawing.gui.action;

import com.luciad.gui.TLcdCannotUndoRedoException;
import com.luciad.internal.lucy.undo.ALinUndoable;
import com.luciad.internal.lucy.undo.UndoUtil;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditableShape;

import java.lang.ref.SoftReference;

/**
 * Undoable that moves a shape between its original focus point and a new one.
 */
public class MovePointUndoable extends ALinUndoable {

  private SoftReference modelObjectRef;
  private ILcdPoint originalPoint;
  private ILcdPoint newPoint;

  MovePointUndoable(ILcd2DEditableShape aObject, ILcd2DEditablePoint aPoint) {
    super("");
    modelObjectRef = new SoftReference(aObject);
    // The focus point is copied at construction, so the undoable must be created before the shape
    // is moved.
    originalPoint = (ILcdPoint) aObject.getFocusPoint().clone();
    newPoint = (ILcdPoint) aPoint.clone();
  }

  protected void undoImpl() throws TLcdCannotUndoRedoException {
      movePoint(originalPoint);
  }

  protected void redoImpl() throws TLcdCannotUndoRedoException {
      movePoint(newPoint);
  }

  private void movePoint(ILcdPoint aPoint) {
      getTargetShape().move2D(aPoint);
  }

  private ILcd2DEditableShape getTargetShape() {
      ILcd2DEditableShape modelObject = (ILcd2DEditableShape) modelObjectRef.get();
      if (modelObject == null) {
          throw UndoUtil.elementMissingException();
      }
      return modelObject;
  }
}
