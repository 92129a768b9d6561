/*
 * Builds a panel with a separator across the top and a row of buttons under it, laid out by
 * FlowLayout and aligned by a Placement value. Buttons go into the inner row, not into the panel
 * itself. addTextButton builds an ActionButton with the shared font, adds it to that row and
 * returns it.
 */
package com.luciad.gui.dialog;

import com.luciad.gui.action.ActionButton;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Panel;

class ButtonPanel extends Panel {

  Panel buttonRow = new Panel();
  Separator headerPanel;
  /**
   * Font shared by every text button this class builds; changing it only affects buttons created
   * afterwards.
   */
  public static Font buttonFont          = new Font("Dialog", Font.PLAIN, 12);

  public ButtonPanel() {
    this(Placement.CENTER);
  }
  public ButtonPanel(Placement placement) {
    headerPanel=new Separator();
    setLayout(new BorderLayout(0, 5));
    int align=FlowLayout.CENTER;
    // If placement matches none of the three values, for example null, align keeps its CENTER
    // starting value.
    if (placement == Placement.CENTER) {
      align=FlowLayout.CENTER;
    }
    else if (placement == Placement.RIGHT) {
      align=FlowLayout.RIGHT;
    }
    else if (placement == Placement.LEFT) {
      align=FlowLayout.LEFT;
    }
    buttonRow.setLayout(new FlowLayout(align));
    add(headerPanel, BorderLayout.NORTH);
    add(buttonRow,BorderLayout.CENTER);
  }
  public void addButton(Button b) {
    buttonRow.add(b);
  }

  public Component addTextButton(String name) {

    ActionButton textButton = new ActionButton();
    textButton.setLabel(name);
    textButton.setFont( buttonFont );

    buttonRow.add( textButton );

    return textButton;
  }

  @Override
  protected String paramString() {
    // getComponentCount counts this panel's direct children, the header and the button row, not
    // the buttons inside the row.
    return super.paramString() + "buttons =" + getComponentCount();
  }
}
