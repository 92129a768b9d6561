package com.luciad.internal.lucy.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This class is an action listener that chooses a font
 * when an action is performed.
 *
 */
class ChooseFontListener implements ActionListener{

  private final FontLabelPanel fontLabelPanel;

  ChooseFontListener( FontLabelPanel aFontLabelPanel ) {
    fontLabelPanel = aFontLabelPanel;
  }

  @Override
  public void actionPerformed( ActionEvent aActionEvent ) {
    // Passes the event on so the dialog can be placed relative to the source component.
    fontLabelPanel.chooseFont( aActionEvent );
  }
}
