/*
 * Builds a dialog whose layout puts an optional work panel in the center and a button bar in the
 * south. Subclasses put their content in with setWorkPanel, which replaces any earlier work panel.
 * They add buttons through createButton or addButton, and both of these delegate to the button bar
 * that the constructor creates. The convenience constructors pass no work panel and use center
 * orientation.
 */
package com.luciad.gui.awt.dialogs;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.SystemColor;

class ButtonDialog extends CenteredDialog {

  private ButtonPanel buttonBar;
  private Panel workPanel;

  //Constructors

  //Convenience constructors

  public ButtonDialog(Frame aFrame, String aTitle) {
    this(aFrame, aTitle, null, Orientation.CENTER, false);
  }

  public ButtonDialog(Frame aFrame, String aTitle, boolean aModal) {
    this(aFrame, aTitle, null, Orientation.CENTER, aModal);
  }

  public ButtonDialog(Frame aFrame, String aTitle, Orientation aOrientation,
                      boolean aModal) {
    this(aFrame, aTitle, null, aOrientation, aModal);
  }

  //Real constructor

  public ButtonDialog(Frame aFrame, String aTitle, Panel aWorkPanel, Orientation aOrientation, boolean aModal) {
    super(aFrame, aTitle, aModal);
    setBackground(SystemColor.control);
    workPanel = aWorkPanel;

    // The vertical gap of 2 pixels separates the work panel from the button bar.
    setLayout(new BorderLayout(0, 2));

    if (workPanel != null) {
      add(workPanel, "Center");
    }

    // The button bar is always created here, even without a work panel, so createButton and
    // addButton can be called right after construction.
    add("South", buttonBar = new ButtonPanel(aOrientation));
  }

  public void setWorkPanel(Panel aWorkPanel) {
    if (workPanel != null) {
      remove(workPanel);
    }
    workPanel = aWorkPanel;
    add(aWorkPanel, "Center");
    // When the dialog is already on screen, validating makes the new center component get laid
    // out.
    if (isShowing()) {
      validate();
    }
  }

  public Component createButton(String aLabel) {
    return buttonBar.addLabeledButton(aLabel);
  }

  public void addButton(Button aButton) {
    buttonBar.addButton(aButton);
  }

}
