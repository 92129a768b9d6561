package com.luciad.lucy.map;

import com.luciad.gui.MenuAction;

import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * Panel that <i>ensures</i> that its maximum size equals its preferred size.
 * It also remembers the menu action it belongs to upon creation.
 */
class ComponentPanel extends JPanel {
  private MenuAction owner;

  /**
   * Creates a new panel with the given layout manager and menu action.
   */
  public ComponentPanel(LayoutManager pLayout, MenuAction pOwner) {
    super(pLayout);
    owner = pOwner;
  }

  /**
   * Returns the owning menu action for this panel.
   */
  public MenuAction getOwner() {
    return owner;
  }

  @Override
  public Dimension getMaximumSize() {
    // Layouts that honour the maximum size cannot stretch this panel beyond its preferred size.
    return getPreferredSize();
  }
}
