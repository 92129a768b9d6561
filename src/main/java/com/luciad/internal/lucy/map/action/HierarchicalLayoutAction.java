/*
 * Switches a container's CardLayout between the cards named "tree" and "list", where the active
 * state means the tree card is shown. It starts active, so the constructor shows the tree card.
 */
package com.luciad.internal.lucy.map.action;

import com.luciad.gui.TLcdImageIcon;
import com.luciad.lucy.gui.ALcyActiveSettable;
import com.luciad.lucy.util.language.TLcyLang;

import java.awt.CardLayout;
import java.awt.Container;

/**
 * Toggles between the tree and list cards of a card layout.
 */
public class HierarchicalLayoutAction extends ALcyActiveSettable {

  /**
   * These names must match the constraints the container's cards were added under, or
   * CardLayout.show does nothing.
   */
  public static final String LIST_CARD = "list";
  public static final String TREE_CARD = "tree";

  private final Container container;
  private final CardLayout cardLayout;
  private boolean active = true;

  public HierarchicalLayoutAction(Container container, CardLayout cardLayout) {
    this.container = container;
    this.cardLayout = cardLayout;
    this.cardLayout.show(this.container, active ? TREE_CARD : LIST_CARD);

    setIcon(new TLcdImageIcon("images/hierarchical_layout_selected.gif"));
    setShortDescription(TLcyLang.getString("Toggle hierarchical layout"));
  }

  @Override
  public boolean isActive() {
    return active;
  }

  @Override
  public void setActive(boolean active) {
    // Setting the current value again does nothing; otherwise the card flips and "active" fires
    // with the old value as the negation of the new one.
    if (this.active != active) {
      cardLayout.show(container, active ? TREE_CARD : LIST_CARD);
      this.active = active;
      firePropertyChange("active", this.active ? Boolean.FALSE : Boolean.TRUE, this.active ? Boolean.TRUE : Boolean.FALSE);
    }
  }
}
