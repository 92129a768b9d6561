/*
 * JPanel with the card layout that ComparisonPanel uses to switch between its help card and its
 * comparison card.
 */
package com.luciad.lucy.addons.comparison;

import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * Content pane of the card layout.
 */
class CardContentPane extends JPanel {

  final ComparisonPanel panel;

  CardContentPane(ComparisonPanel aPanel, LayoutManager aLayoutManager) {
    super(aLayoutManager);
    panel = aPanel;
  }

  @Override
  public String toString() {
    // Fixed text, whatever cards the pane holds.
    return "Content pane with card layout";
  }
}
