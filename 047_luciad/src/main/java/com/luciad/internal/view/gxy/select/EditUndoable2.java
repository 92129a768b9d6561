package com.luciad.internal.view.gxy.select;

import com.luciad.gui.ILcdUndoable;
import com.luciad.gui.TLcdUndoableEvent;
import com.luciad.gui.ILcdUndoableListener;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.view.gxy.ILcdGXYLayer;

/**
 * Snapshots a GeometryEditor's edited object, step count and layer before an edit, listens for the
 * undoable the controller reports during it, then records the new state and pushes an EditCommand
 * onto the editor's undo manager.
 */
class EditUndoable2 implements ILcdUndoableListener {

  ILcdUndoable undoable;

  Object prevObject;
  int prevStep;
  ILcdGXYLayer prevLayer;


  Object nextObject;
  int nextStep;
  ILcdGXYLayer nextLayer;

  ILcd2DEditablePoint nextPoint;

  final GeometryEditor controller;

  EditUndoable2(GeometryEditor aController) {
    controller = aController;
    prevObject = aController.edited;
    prevStep = aController.stepCount;
    prevLayer = aController.context.getGXYLayer();
  }

  public void recordResult() {
    // Without a reported undoable, nothing is pushed, so that edit leaves no history entry.
    if (undoable == null) {
      return;
    }

    nextObject = controller.edited;
    nextStep = controller.stepCount;
    nextLayer = controller.context.getGXYLayer();

    nextPoint = controller.points.getLast();

    controller.undoManager.undoableHappened(new TLcdUndoableEvent(this, new EditCommand(this, "Irrelevant")));
  }

  @Override
  public void undoableHappened(TLcdUndoableEvent aEvent) {
    undoable = aEvent.getUndoable();
  }
}
