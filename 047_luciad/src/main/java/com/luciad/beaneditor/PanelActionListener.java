package com.luciad.beaneditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Commits the panel when one of the commit buttons of the button bar is pressed.
class PanelActionListener implements ActionListener {
  final PropertyEditorPanel owner;

  /**
   * Should not be public API.
   */
  PanelActionListener(PropertyEditorPanel aOwner) {
    super();
    this.owner = aOwner;
  }

  public void actionPerformed(ActionEvent aEvent) {
    PropertyEditorPanel.sLogger.trace("actionPerformed[" + aEvent.getActionCommand() + "]");
    // Only the OK and Apply buttons commit; any other button in the bar is ignored.
    if (aEvent.getSource() == owner.buttonBar.getOkButton() || aEvent.getSource() == owner.buttonBar.getApplyButton()) {
      owner.commit();
    }
  }
}
