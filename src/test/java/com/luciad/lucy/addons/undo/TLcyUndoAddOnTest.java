/*
 * Drives a TLcdUndoManager with edits that write "undo" or "redo" plus their name into fLog. The
 * first test writes a config file, sets its limit on the manager, and checks that the oldest edit
 * is dropped, that undo and redo run in order, and that the undo action names the newest edit. The
 * second test checks that an edit absorbed by the previous undoable still clears the redo.
 */
package com.luciad.lucy.addons.undo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.luciad.gui.ALcdUndoable;
import com.luciad.gui.ILcdUndoable;
import com.luciad.gui.TLcdCannotUndoRedoException;
import com.luciad.gui.TLcdUndoManager;
import com.luciad.internal.lucy.util.properties.LcyPropertyUtils;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The undo add-on: the limit read from its config file bounds the application's undo manager,
 * which undoes and redoes the edits in order and names the next one in the undo action.
 */
class TLcyUndoAddOnTest {

  @TempDir
  Path fDirectory;

  /**
   * The log is shared by all edits of one test; JUnit makes a new instance per test, so it starts
   * empty.
   */
  private final List<String> fLog = new ArrayList<>();

  private ALcdUndoable edit(String aName) {
    return new ALcdUndoable(aName) {
      @Override
      protected void undoImpl() {
        fLog.add("undo " + aName);
      }

      @Override
      protected void redoImpl() {
        fLog.add("redo " + aName);
      }
    };
  }

  @Test
  void configuredLimitKeepsTheNewestEditsForUndoAndRedo() throws Exception {
    Path config = fDirectory.resolve("TLcyUndoAddOn.cfg");
    Files.writeString(config, "TLcyUndoAddOn.undoLimit = 2\n");
    TLcdUndoManager undoManager = new TLcdUndoManager();
    // The fallback limit of 10 applies only if the key is missing; here the file gives 2.
    undoManager.setLimit(LcyPropertyUtils.readConfigFile(config.toString()).getInt("TLcyUndoAddOn.undoLimit", 10));
    UndoAction undoAction = new UndoAction(undoManager);

    undoManager.addUndoable(edit("a"));
    undoManager.addUndoable(edit("b"));
    // With the limit at 2, adding c drops a, so only c and b can be undone.
    undoManager.addUndoable(edit("c"));
    assertEquals("Undo c", undoAction.getParameters()[0]);

    undoManager.undo();
    undoManager.undo();
    // The third undo fails because a is no longer held.
    assertThrows(TLcdCannotUndoRedoException.class, undoManager::undo);
    undoManager.redo();
    assertEquals(List.of("undo c", "undo b", "redo b"), fLog);
    assertEquals("Undo b", undoManager.getCurrentUndo().getUndoDisplayName());

    // After b was redone, c is still redoable until a new edit arrives; adding d clears it.
    undoManager.addUndoable(edit("d"));
    assertNull(undoManager.getCurrentRedo());
  }

  @Test
  void editAbsorbedAfterAnUndoDiscardsTheRedo() {
    TLcdUndoManager undoManager = new TLcdUndoManager();
    undoManager.addUndoable(new ALcdUndoable("a") {
      @Override
      protected void undoImpl() {
      }

      @Override
      protected void redoImpl() {
      }

      // When b is added the log is empty, so b is kept as its own edit. When c is added after b
      // was undone, the log contains "undo b", so c is absorbed.
      @Override
      public boolean addUndoable(ILcdUndoable aUndoable) {
        // Absorbs only the edit made after "b" was undone.
        return fLog.contains("undo b");
      }
    });
    undoManager.addUndoable(edit("b"));
    undoManager.undo();
    undoManager.addUndoable(edit("c"));
    assertNull(undoManager.getCurrentRedo());
  }
}
