/*
 * Advances the customizer panel's color index by one each time the action fires, which cycles the
 * text color used by the table view.
 */
package com.luciad.internal.samples.lucy.tableviewext;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.TLcdImageIcon;

import java.awt.event.ActionEvent;

/**
 * <p>Simple action that changes the text color of the table view.</p>
 */
final class ChangeColorAction extends ALcdAction {
  private ColorCustomizerPanel customizerPanel;

  public ChangeColorAction(ColorCustomizerPanel aCustomizerPanel) {
    super("Change text color", new TLcdImageIcon("images/gui/i16_los.gif"));
    customizerPanel = aCustomizerPanel;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // setColorIndex reduces the index modulo the four colors, so from index 3 this stores 4 % 4 =
    // 0 and wraps back to red.
    customizerPanel.setColorIndex(customizerPanel.getColorIndex() + 1);
  }
}
