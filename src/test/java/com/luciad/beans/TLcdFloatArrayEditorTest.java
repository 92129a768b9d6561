/*
 * Checks that empty text parses to an empty float array, which prints back as empty text and as an
 * empty array initializer.
 */
package com.luciad.beans;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class TLcdFloatArrayEditorTest {

  @Test
  void emptyTextGivesEmptyArray() {
    TLcdFloatArrayEditor editor = new TLcdFloatArrayEditor();
    editor.setAsText("");
    assertEquals("", editor.getAsText());
    assertEquals("new float[] {}", editor.getJavaInitializationString());
  }
}
