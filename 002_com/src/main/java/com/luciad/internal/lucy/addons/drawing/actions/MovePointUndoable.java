/*
 * Undoable command that moves point index 1 of a polyline between its recorded original
 * coordinates and a new position. The original is read from the shape when the command is
 * constructed, so RotateLineAction builds it before moving the point itself. Each undo or redo
 * moves the point under the model's write lock and reports the element as changed. It then fires
 * the collected model changes, makes the layer visible and selects the object.
 */
package com.luciad.internal.lucy.addons.drawing.actions;

import com.luciad.util.concurrent.TLcdLockUtil;

import com.luciad.gui.UndoException;
import com.luciad.internal.lucy.undo.Command;
import com.luciad.internal.lucy.undo.CommandFactory;
import com.luciad.model.ILcdModel;
import com.luciad.shape.shape2D.EditablePolyline;
import com.luciad.view.ILcdLayer;

import java.lang.ref.SoftReference;

/**
 * {@link Command} representing the undoing/redoing of moving the second point of an
 * {@link EditablePolyline} to another position.
 * 
 */
class MovePointUndoable extends Command {

  /**
   * Soft references do not keep the shape, layer or object alive. If any of them is cleared, undo
   * and redo throw the object-lost error.
   */
  private final SoftReference<EditablePolyline> shapeRef;
  private final SoftReference<ILcdLayer> layerRef;

  private final SoftReference<Object> objectRef;

  private final double originalX;
  private final double originalY;
  private final double newX;
  private final double newY;

  /**
   * Create a new {@code MovePointUndoable}.
   *
   * @param displayName The display name of this undoable
   */
  MovePointUndoable(String displayName, ILcdLayer layer, Object object, EditablePolyline shape, double newX, double newY) {
    super(displayName);
    this.newX = newX;
    this.newY = newY;
    this.shapeRef = new SoftReference<>(shape);
    this.layerRef = new SoftReference<>(layer);
    this.objectRef = new SoftReference<>(object);
    // Captured at construction. For example, if point 1 sits at (3, 4) and the new position is (5,
    // 6), undo restores (3, 4) and redo sets (5, 6).
    originalX = shape.getPoint(1).getX();
    originalY = shape.getPoint(1).getY();
  }

  @Override
  protected void undoImpl() throws UndoException {
    moveTo(originalX, originalY);
  }

  @Override
  protected void redoImpl() throws UndoException {
    moveTo(newX, newY);
  }

  private void moveTo(double x, double y) {
    ILcdLayer lLayer = getLayer();

    ILcdModel lModel = getLayer().getModel();

    // notify the model
    try (TLcdLockUtil.Lock transaction = TLcdLockUtil.writeLock(lModel)) {
      getShape().move2DPoint(1, x, y);
      // Inside the lock the change is only collected. fireCollectedModelChanges runs in finally,
      // after the lock is released, even if the move throws.
      lModel.elementChanged(getObject(), 1);
    } finally {
      lModel.fireCollectedModelChanges();
    }

    // Ensures the moved line is visible and selected, so the user sees what was undone or redone.
    if (!lLayer.isVisible()) {
      lLayer.setVisible(true);
    }
    lLayer.selectObject(getObject(), true, 0);
  }

  private Object getObject() {
    Object result = objectRef.get();
    if (result == null) {
      throw CommandFactory.objectLostError();
    }
    return result;
  }

  private ILcdLayer getLayer() {
    ILcdLayer result = layerRef.get();
    if (result == null) {
      throw CommandFactory.objectLostError();
    }
    return result;
  }

  private EditablePolyline getShape() {
    EditablePolyline result = shapeRef.get();
    if (result == null) {
      throw CommandFactory.objectLostError();
    }
    return result;
  }

}
