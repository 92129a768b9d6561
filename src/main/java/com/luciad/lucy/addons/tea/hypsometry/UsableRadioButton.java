package com.luciad.lucy.addons.tea.hypsometry;

import javax.swing.JRadioButton;

/**
 * This class is an extention from a JRadioButton that adds a flag to a radio button indicates if it has be enabled or not. A disabled
 * radio button can still be "enabled" using the setEnabled method, but it will stay disabled until the flag is changed to true.
 */
class UsableRadioButton
  extends JRadioButton {

  /**
   * Starts unusable, so setEnabled(true) has no effect until setUsable(true) is called.
   */
  private boolean usable = false;

  public UsableRadioButton(String aText) {
    super(aText);
  }

  public void setUsable(boolean usable) {
    this.usable = usable;
    // Bypasses the overridden setEnabled so the new flag applies directly.
    super.setEnabled(this.usable);
  }

  @Override
  public void setEnabled(boolean enabled) {
    // Enabling only takes effect while usable; disabling always works.
    super.setEnabled(enabled && usable);
  }

}
