/*
 * Commits the owner customizer's bean editors when the OK or Apply button of its button bar fires;
 * presses on any other button are ignored.
 */
package com.luciad.beaneditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CommitButtonListener implements ActionListener {
  final AbstractBeanCustomizer owner;
  CommitButtonListener(AbstractBeanCustomizer aAbstractBeanCustomizer) {
    owner = aAbstractBeanCustomizer;
  }
  @Override
  public void actionPerformed(ActionEvent e) {
    AbstractBeanCustomizer.sLogger.trace("actionPerformed[" + e.getActionCommand() + "]");
    // Buttons are matched by identity; owner.buttonPanel is non-null here because the customizer
    // creates the bar before registering this listener.
    if (e.getSource() == owner.buttonPanel.getOkButton() || e.getSource() == owner.buttonPanel.getApplyButton()) {
      owner.commit();
    }
  }
}
