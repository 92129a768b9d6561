/*
 * Announces creation steps through the controller's undoable events. recordCreation builds a
 * CreationStep with translated texts on first use and fires it. As an undoable listener, the
 * recorder stores each undoable it hears about, so later recordCreation calls fire that one again.
 */
package com.luciad.view.gxy.interaction;

import com.luciad.gui.ILcdUndoable;
import com.luciad.gui.TLcdUndoableEvent;
import com.luciad.gui.ILcdUndoableListener;

import java.text.MessageFormat;

/**
 * Reports creation steps to the undoable listeners of the controller, reusing the last undoable
 * that was reported.
 */
class CreationStepRecorder implements ILcdUndoableListener {

  final AbstractCreationController controller;
  private ILcdUndoable lastCreationStep;

  public CreationStepRecorder(AbstractCreationController aController) {
    controller = aController;
    lastCreationStep = null;
  }

  public void recordCreation() {
    // Built lazily and then reused, so repeated creations fire the same instance.
    if (lastCreationStep == null) {
      lastCreationStep = new CreationStep(this,
                                          controller.stringTranslator.translate("Creation step"),
                                          new MessageFormat(controller.stringTranslator
                                                                .translate("Undo {0}")),
                                          new MessageFormat(controller.stringTranslator
                                                                .translate("Redo {0}")));
    }
    controller.fireUndoableHappened(lastCreationStep);
  }

  @Override
  public void undoableHappened(TLcdUndoableEvent event) {
    lastCreationStep = event.getUndoable();
  }
}
