/*
 * Toggle button UI bound to a TLcySkinnedToolBar: installing defaults applies the bar's skin
 * border and non-opacity, and each paint draws the skin before the standard content.
 */
package com.luciad.lucy.gui;

import java.awt.Graphics;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicToggleButtonUI;

class TLcySkinnedToolBar$MyToggleButtonUI extends BasicToggleButtonUI {
  final TLcySkinnedToolBar skinnedBar;

  TLcySkinnedToolBar$MyToggleButtonUI(TLcySkinnedToolBar aTLcySkinnedToolBar) {
    super();
    skinnedBar = aTLcySkinnedToolBar;
  }

  @Override
  public void installDefaults(AbstractButton b) {
    super.installDefaults(b);
    TLcySkinnedToolBar.skinButton(b);
  }

  @Override
  public void paint(Graphics g, JComponent c) {
    // Painting the skin first keeps the label and icon from super visible above the background.
    skinnedBar.paintButton(g,c);
    super.paint(g, c);
  }
}
