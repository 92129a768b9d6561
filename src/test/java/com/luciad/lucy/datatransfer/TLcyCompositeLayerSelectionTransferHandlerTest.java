/*
 * Drives a composite layer-selection transfer handler that has one delegate. The delegate offers
 * MOVE, exports a string, and fires a removal undoable from exportDone. The test creates a
 * transferable through the composite, then calls exportDone with null data. It expects exactly one
 * undoable, still undoable, to reach the composite's listener.
 */
package com.luciad.lucy.datatransfer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.gui.ALcdUndoable;
import com.luciad.gui.ILcdUndoable;
import com.luciad.util.ILcdSelection;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The composite hands exportDone to the delegates and fires the undoables they produce as one "Cut".
 */
class TLcyCompositeLayerSelectionTransferHandlerTest {

  @Test
  void exportDoneWithoutDataFiresTheUndoablesOfTheDelegates() throws Exception {
    // Empty undo and redo bodies are enough, because only the firing of this undoable is observed.
    ALcdUndoable removal = new ALcdUndoable("Remove") {
      @Override
      protected void undoImpl() {
      }

      @Override
      protected void redoImpl() {
      }
    };
    TLcyCompositeLayerSelectionTransferHandler composite = new TLcyCompositeLayerSelectionTransferHandler();
    composite.addLayerSelectionTransferHandler(new ALcyLayerSelectionTransferHandler() {
      @Override
      public int getSourceActions(ILcdSelection aSelection, ILcdLayer aSourceLayer, ILcdView aSourceView) {
        return MOVE;
      }

      @Override
      public Transferable createTransferable(ILcdSelection aDataSelection, ILcdLayer aSourceLayer, ILcdView aSourceView) {
        return new StringSelection("shape");
      }

      @Override
      public void exportDone(Transferable aData, ILcdLayer aSourceLayer, ILcdView aSourceView, int aAction) {
        // This fires on the delegate's own listeners; fired only sees it if the composite passes
        // it on.
        fireUndoableHappened(removal);
      }

      @Override
      public boolean importData(Transferable aData, ILcdLayer aTargetLayer, ILcdView aTargetView) {
        // Import is refused here and in canImport, so only the export path is exercised.
        return false;
      }

      @Override
      public boolean canImport(DataFlavor[] aFlavors, ILcdLayer aTargetLayer, ILcdView aTargetView) {
        return false;
      }
    });
    List<ILcdUndoable> fired = new ArrayList<>();
    composite.addUndoableListener(aEvent -> fired.add(aEvent.getUndoable()));

    // Kept until the end: the composite remembers its delegate under the transferable, weakly.
    Transferable transferable = composite.createTransferable(null, null, null);
    // The data argument is null, as the test name says; the delegate's exportDone ignores its
    // arguments.
    composite.exportDone(null, null, null, ALcyLayerSelectionTransferHandler.MOVE);

    // fired records what the composite's listener receives, so one entry means the delegate's
    // removal surfaced as a single event.
    assertEquals(1, fired.size());
    assertTrue(fired.get(0).canUndo());
    // Confirms that the transferable created by the composite still yields the delegate's string
    // under the string flavor.
    assertEquals("shape", transferable.getTransferData(DataFlavor.stringFlavor));
  }
}
