/*
 * A page that has a next step cannot finish, while the page at the end of the chain can.
 */
package com.luciad.internal.lucy.luciadx.gui.swing.wizard.wizard;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class WizardPageTest {

  @Test
  void onlyTheLastPageCanFinish() {
    WizardPage first = new DefaultTextWizardPage();
    WizardPage last = new DefaultTextWizardPage();
    // Only first gets a next step, so last is the end of the chain.
    first.setNextStep(last);

    assertFalse(first.canFinish());
    assertTrue(last.canFinish());
  }
}
