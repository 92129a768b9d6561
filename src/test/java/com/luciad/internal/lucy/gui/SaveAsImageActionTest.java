/*
 * Checks that an image capture of a panel that has a size but was never shown returns null.
 */
package com.luciad.internal.lucy.gui;

import static org.junit.jupiter.api.Assertions.assertNull;

import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

class SaveAsImageActionTest {

  @Test
  void componentThatIsNotShownGivesNoImage() {
    JPanel panel = new JPanel();
    panel.setSize(40, 30);

    assertNull(new SaveAsImageAction(panel, null).captureComponentImage());
  }
}
