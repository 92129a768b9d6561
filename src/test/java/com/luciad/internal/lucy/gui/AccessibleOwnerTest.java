/*
 * Checks that setting an accessible owner's text to one of its elements works when no selection
 * listener was added, and that the same text reads back.
 */
package com.luciad.internal.lucy.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class AccessibleOwnerTest {

  @Test
  void setTextMatchingAnElementWorksWithoutSelectionListener() {
    AccessibleOwner owner = new AccessibleOwner(new Object[]{"Arial", "Courier"});

    owner.setText("Courier");

    assertEquals("Courier", owner.getText());
  }
}
