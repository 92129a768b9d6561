package com.luciad.lucy.addons.tea.hypsometry;

import javax.swing.JRadioButton;

class ToggleRadioButton extends JRadioButton {

  // The available property is like enabled, but it isn't changed by the
  // toggles. By changing the enabled property against the available property
  // one can still allow/hinder the user to toggle.
  private boolean available = false;

  public ToggleRadioButton(String aName) {
    super(aName);
  }

  /**
   * Sets the availability limit and the current enabled state together.
   */
  public void setAvailable(boolean aUsable) {
    available = aUsable;
    super.setEnabled(available);
  }

  /**
   * Enabling only takes effect while available is true. After setAvailable(false), the button
   * stays disabled whatever is passed here.
   */
  public void setEnabled(boolean aUsable) {
    super.setEnabled(aUsable && available);
  }
}
