/*
 * Installs a bare smart controller on a 200 by 100 view, enables pan undo, listens for undoables,
 * and pans 10 pixels once. Exactly one undoable must be recorded.
 */
package com.luciad.view.gxy.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.gui.ILcdUndoable;
import com.luciad.view.gxy.TLcdGXYViewJPanel;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

/**
 * Enabling pan undo while it is already enabled still records each pan once.
 */
class ALcdGXYSmartControllerTest {

  @Test
  void recordsAPanOnceAfterPanUndoIsEnabledAgain() {
    TLcdGXYViewJPanel view = new TLcdGXYViewJPanel();
    view.setSize(200, 100);
    // An empty anonymous subclass is enough, because only inherited behaviour is used.
    ALcdGXYSmartController controller = new ALcdGXYSmartController() {
    };
    view.setGXYController(controller);
    // Pan undo and the listener are both set up before the pan, so the pan can be recorded.
    controller.setPanUndoable(true);
    List<ILcdUndoable> undoables = new ArrayList<>();
    controller.addUndoableListener(aEvent -> undoables.add(aEvent.getUndoable()));

    controller.doPanGXYView(10, 0);

    // If the same pan were recorded twice, this count would be 2.
    assertEquals(1, undoables.size());
  }
}
