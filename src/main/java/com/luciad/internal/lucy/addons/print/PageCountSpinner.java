/*
 * Spinner enabled only when both a user flag and the last requested state are true, with maximum
 * size capped at preferred size and a two-column text editor.
 */
package com.luciad.internal.lucy.addons.print;

import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;

class PageCountSpinner extends JSpinner {

  private boolean fUserEnabled = true;
  private boolean fRequestedEnabled = true;

  public void setUserEnabled(boolean aEnabled) {
    fUserEnabled = aEnabled;
    // Re-applies the requested state so the new user flag takes effect at once.
    setEnabled(fRequestedEnabled);
  }

  @Override
  public void setEnabled(boolean aEnabled) {
    fRequestedEnabled = aEnabled;
    // Example: after setUserEnabled(false), setEnabled(true) stays disabled but is remembered, so
    // a later setUserEnabled(true) re-enables the spinner.
    super.setEnabled(fUserEnabled && aEnabled);
  }

  @Override
  public Dimension getMaximumSize() {
    return getPreferredSize();
  }

  @Override
  protected JComponent createEditor(SpinnerModel aModel) {
    JComponent editor = super.createEditor(aModel);
    if (editor instanceof DefaultEditor) {
      ((DefaultEditor) editor).getTextField().setColumns(2);
    }
    return editor;
  }

}
