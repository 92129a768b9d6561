/*
 * Turns a JTree into a check-box tree. The constructor creates a CheckBoxTreeSelectionModel over
 * the tree's model, wraps the tree's renderer so rows show that model's state, and listens for
 * mouse clicks and selection changes. A click in a row's check box area toggles that path in the
 * model, and any selection change repaints the tree.
 */
package com.luciad.internal.lucy.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBox;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

public class CheckBoxTreeMouseHandler extends MouseAdapter implements TreeSelectionListener {

  private final CheckBoxTreeSelectionModel selectionModel;
  /**
   * Width of a default check box, used as the clickable strip at the left edge of each row.
   */
  private final int checkBoxWidth = new JCheckBox().getPreferredSize().width;
  private final JTree tree;

  public CheckBoxTreeMouseHandler(JTree tree) {
    this.tree = tree;
    selectionModel = new CheckBoxTreeSelectionModel(tree.getModel());
    tree.setCellRenderer(createRenderer(tree.getCellRenderer(), selectionModel));
    tree.addMouseListener(this);
    selectionModel.addTreeSelectionListener(this);
  }

  protected TreeCellRenderer createRenderer(TreeCellRenderer renderer, CheckBoxTreeSelectionModel aSelectionModel) {
    return new CheckBoxTreeCellRenderer(renderer, aSelectionModel);
  }

  @Override
  public void mouseClicked(MouseEvent me) {
    TreePath path = tree.getPathForLocation(me.getX(), me.getY());
    if (path == null) {
      return;
    }

    // Only clicks within the strip count: for a row starting at x = 40 with a check box 20 wide,
    // clicks up to x = 60 toggle.
    if (me.getX() > tree.getPathBounds(path).x + checkBoxWidth) {
      return; // no click on checkbox
    }

    boolean selected = selectionModel.isPathSelected(path);
    // A checked path can always be unchecked; isSelectable only limits checking.
    if (!selected && !isSelectable(path)) {
      return;
    }

    // The handler is detached so the change does not trigger valueChanged. The finally block
    // reattaches it and repaints once, even if the change throws.
    selectionModel.removeTreeSelectionListener(this);
    try {
      if (selected) {
        selectionModel.removeSelectionPath(path);
      } else {
        selectionModel.addSelectionPath(path);
      }
    } finally {
      selectionModel.addTreeSelectionListener(this);
      tree.treeDidChange();
    }
  }

  /**
   * Returns <code>true</code> if the path is selectable. The default behaviour is to return <code>true</code> for all paths.
   *
   * @param path The path to check.
   * @return <code>true</code> if the path is selectable, <code>false</code> if the path is not selectable.
   */
  protected boolean isSelectable(TreePath path) {
    return true;
  }

  public JTree getTree() {
    return tree;
  }

  public CheckBoxTreeSelectionModel getSelectionModel() {
    return selectionModel;
  }

  @Override
  public void valueChanged(TreeSelectionEvent e) {
    tree.treeDidChange();
  }
}
