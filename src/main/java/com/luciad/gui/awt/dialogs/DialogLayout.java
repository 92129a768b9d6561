/*
 * Arranges the visible children of a container in one row, keeping no state between calls. The
 * size methods add up child widths and the gaps between them and take the tallest child.
 * layoutContainer places each child at its preferred width, stretches the last visible one to the
 * right inset and centers each vertically.
 */
package com.luciad.gui.awt.dialogs;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Lays out the visible components of a dialog panel in one row, left to right, with a fixed gap:
 * an icon beside its content, or a question beside its text field. Each component gets its
 * preferred width and is centered vertically; the last one takes the remaining width.
 */
class DialogLayout implements LayoutManager {

  private static final int GAP = 10;

  public void addLayoutComponent(String aName, Component aComponent) {
  }

  public void removeLayoutComponent(Component aComponent) {
  }

  public Dimension preferredLayoutSize(Container aParent) {
    return layoutSize(aParent, true);
  }

  public Dimension minimumLayoutSize(Container aParent) {
    return layoutSize(aParent, false);
  }

  private Dimension layoutSize(Container aParent, boolean aPreferred) {
    int width = 0;
    int height = 0;
    int visible = 0;
    for (Component component : aParent.getComponents()) {
      if (component.isVisible()) {
        Dimension size = aPreferred ? component.getPreferredSize() : component.getMinimumSize();
        width += size.width;
        height = Math.max(height, size.height);
        visible++;
      }
    }
    // There is one gap between each pair of neighbours: visible children 20, 30 and 40 wide give
    // 90 + 2 * 10 = 110 before the insets.
    if (visible > 1) {
      width += (visible - 1) * GAP;
    }
    Insets insets = aParent.getInsets();
    return new Dimension(width + insets.left + insets.right, height + insets.top + insets.bottom);
  }

  public void layoutContainer(Container aParent) {
    Insets insets = aParent.getInsets();
    int x = insets.left;
    int right = aParent.getWidth() - insets.right;
    int top = insets.top;
    int height = aParent.getHeight() - insets.top - insets.bottom;
    // The last visible child is found first, so the placing loop knows which one takes the
    // leftover width.
    Component last = null;
    for (Component component : aParent.getComponents()) {
      if (component.isVisible()) {
        last = component;
      }
    }
    for (Component component : aParent.getComponents()) {
      if (!component.isVisible()) {
        continue;
      }
      Dimension size = component.getPreferredSize();
      // Clamped to zero when the earlier children already reach past the right inset.
      int width = component == last ? Math.max(0, right - x) : size.width;
      // A child taller than the space between the insets is cut to it, and a shorter one is offset
      // by half the spare height.
      int h = Math.min(size.height, height);
      component.setBounds(x, top + (height - h) / 2, width, h);
      x += width + GAP;
    }
  }
}
