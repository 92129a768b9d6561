/*
 * Makes the check boxes drawn by the cell renderer clickable. On each mouse press it asks the
 * renderer for the component of the row under the mouse, lays that component out at the row's size
 * and hit-tests the press point. Registering with the tool tip manager lets the renderer's tool
 * tips show.
 */
package com.luciad.internal.lucy.addons.kml22.modelcontenttree;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.JCheckBox;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.tree.TreePath;

/**
 * The tree of the KML contents: a click on the check box its cell renderer draws in a row toggles
 * that check box, and rows show the tool tips of their renderer.
 */
public class ModelContentTree extends JTree {

  public ModelContentTree() {
    ToolTipManager.sharedInstance().registerComponent(this);
    addMouseListener(new MouseAdapter() {
      @Override
      public void mousePressed(MouseEvent aEvent) {
        clickCheckBox(aEvent);
      }
    });
  }

  /**
   * Renders the row under the mouse (so the renderer knows its row) and clicks the enabled check box
   * of the rendered row when the mouse is on it.
   */
  private void clickCheckBox(MouseEvent aEvent) {
    int row = getRowForLocation(aEvent.getX(), aEvent.getY());
    // A press outside any row, or with no renderer set, does nothing.
    if (row < 0 || getCellRenderer() == null) {
      return;
    }
    TreePath path = getPathForRow(row);
    Rectangle bounds = getRowBounds(row);
    Component rendered = getCellRenderer().getTreeCellRendererComponent(this, path.getLastPathComponent(), isRowSelected(row), isExpanded(row),
                                                                         getModel().isLeaf(path.getLastPathComponent()), row, false);
    // The rendered component is not part of the tree, so it gets the row size and a layout before
    // the hit test; otherwise its children have no meaningful positions.
    rendered.setBounds(0, 0, bounds.width, bounds.height);
    if (rendered instanceof Container) {
      ((Container) rendered).doLayout();
    }
    // The mouse point becomes row-relative: a press at x 40 in a row starting at x 20 is tested at
    // x 20.
    Component clicked = SwingUtilities.getDeepestComponentAt(rendered, aEvent.getX() - bounds.x, aEvent.getY() - bounds.y);
    // Disabled check boxes are ignored; doClick(0) fires the action without a pressed delay, and
    // the repaint shows the new state.
    if (clicked instanceof JCheckBox && clicked.isEnabled()) {
      ((JCheckBox) clicked).doClick(0);
      repaint();
    }
  }
}
