package com.luciad.view.gxy.interaction;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.model.TLcdVectorModel;
import com.luciad.util.MutableAssociation;
import com.luciad.view.gxy.controller.TLcdGXYNewController;
import org.junit.jupiter.api.Test;

/**
 * The undo and redo steps of a finished new object: each is handed the association of the object
 * to the model it was added to; undo takes the object out of that model, redo puts it back.
 */
class UndoRedoActionTest {

  @Test
  void undoRemovesTheFinishedObjectAndRedoAddsItBack() {
    TLcdGXYNewController controller = new TLcdGXYNewController();
    TLcdVectorModel model = new TLcdVectorModel();
    Object created = "new point";
    model.addElement(created, 0);
    MutableAssociation step = new MutableAssociation(created, model);

    assertTrue(new UndoAction(controller).applyOn(step));
    assertFalse(model.contains(created));
    assertEquals(0, model.size());

    assertTrue(new RedoAction(controller).applyOn(step));
    assertTrue(model.contains(created));
    assertEquals(1, model.size());
  }
}
