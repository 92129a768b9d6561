/*
 * Builds a row of dialog buttons under a separator line. The separator sits in the north of a
 * border layout, and a flow-layout sub-panel holding the buttons fills the center, with its
 * alignment picked from an Orientation at construction.
 */
package com.luciad.gui.awt.dialogs;

import com.luciad.gui.awt.TLcdButton;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Panel;

/**
 * Panel with one or more buttons,
 * shown below a separator line.
 */

class ButtonPanel extends Panel {
  Panel buttonPanel = new Panel();
  SeparatorLine separator = new SeparatorLine();

  /**
   * Shared by every instance and read at each addLabeledButton call, so changing it only affects
   * buttons added afterwards.
   */
  public static Font buttonFont = new Font("Dialog", Font.PLAIN, 12);


  public ButtonPanel() {
    this(Orientation.CENTER);
  }

  public ButtonPanel(Orientation orientation) {
    int buttonPanelOrient = FlowLayout.CENTER;
    this.setLayout(new BorderLayout(0, 5));

    // Only CENTER, RIGHT and LEFT are mapped; any other Orientation keeps the centered default.
    if (orientation == Orientation.CENTER) {
      buttonPanelOrient = FlowLayout.CENTER;
    } else if (orientation == Orientation.RIGHT) {
      buttonPanelOrient = FlowLayout.RIGHT;
    } else if (orientation == Orientation.LEFT) {
      buttonPanelOrient = FlowLayout.LEFT;
    }
    buttonPanel.setLayout(new FlowLayout(buttonPanelOrient));
    this.add(separator, BorderLayout.NORTH);
    this.add(buttonPanel, BorderLayout.CENTER);
  }

  public void addButton(Button button) {
    buttonPanel.add(button);
  }

  public Component addLabeledButton(String buttonLabel) {
    TLcdButton addMe = new TLcdButton();
    addMe.setLabel(buttonLabel);
    addMe.setFont(buttonFont);
    buttonPanel.add(addMe);
    return addMe;
  }

  protected String paramString() {
    return super.paramString() + "buttons =" + getComponentCount();
  }
}
