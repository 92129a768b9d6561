/*
 * A JSplitPane whose border is removed again after every updateUI, which reinstalls look-and-feel
 * defaults; the constructors only pass their arguments through.
 */
package com.luciad.internal.lucy.gui;

import java.awt.Component;

import javax.swing.JSplitPane;

/**
 * Simple <code>JSplitPane</code> with null <code>Border</code>.
 */
public class BorderlessSplitPane extends JSplitPane {
  public BorderlessSplitPane() {
  }

  public BorderlessSplitPane(int newOrientation) {
    super(newOrientation);
  }

  public BorderlessSplitPane(int newOrientation, Component newLeftComponent, Component newRightComponent) {
    super(newOrientation, newLeftComponent, newRightComponent);
  }

  public void updateUI() {
    super.updateUI();
    setBorder( null );
  }
}
