package com.luciad.lucy.map;

import com.luciad.gui.ILcdAction;

import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * Panel that <i>ensures</i> that its maximum size equals its preferred size.
 * It also remembers the menu action it belongs to upon creation.
 */
class ComponentPanel extends JPanel {
  private ILcdAction owner;

  /**
   * Creates a new panel with the given layout manager and menu action.
   */
  public ComponentPanel(LayoutManager pLayout, ILcdAction pOwner) {
    super(pLayout);
    owner = pOwner;
  }

  /**
   * Returns the owning menu action for this panel.
   */
  public ILcdAction getOwner() {
    return owner;
  }

  @Override
  public Dimension getMaximumSize() {
    // Layouts that honour the maximum size cannot stretch this panel beyond its preferred size.
    return getPreferredSize();
  }
}
