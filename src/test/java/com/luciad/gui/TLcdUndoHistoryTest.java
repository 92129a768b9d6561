/*
 * Drives TLcdUndoHistory with string entries and collects, in order, what each undo hands to its
 * callback.
 */
package com.luciad.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The undo history: adding an edit after undoing several discards every undone edit.
 */
class TLcdUndoHistoryTest {

  @Test
  void addingAfterSeveralUndosDiscardsAllRedoEntries() {
    TLcdUndoHistory history = new TLcdUndoHistory();
    history.addElement("a");
    history.addElement("b");
    history.addElement("c");
    history.addElement("d");
    List<Object> undone = new ArrayList<>();
    for (int i = 0; i < 3; i++) {
      history.undo(undone::add);
    }

    // After undoing d, c and b, only a is left to undo. Adding e drops the three redo entries and
    // stacks e on a, so the next two undos give e and then a.
    history.addElement("e");

    assertEquals(0, history.getRedoLeft());
    assertEquals(2, history.getUndoLeft());
    history.undo(undone::add);
    history.undo(undone::add);
    assertEquals(List.of("d", "c", "b", "e", "a"), undone);
  }
}
