package com.luciad.internal.lucy.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBox;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * <p>A tree selection listener which enables multiple node selection with an associated check box.
 * Instances can be installed on an existing custom made {@link JTree}.</p>
 */
public class TLinCheckedTreeSelectionListener extends MouseAdapter implements TreeSelectionListener {

  private final JTree tree;
  private final TLinCheckedTreeSelectionModel selectionModel;
  /**
   * Clicks count as hitting the check box only within this many pixels from the left edge of the
   * row bounds, so the box is assumed to sit at that edge.
   */
  private final int checkBoxWidth = new JCheckBox().getPreferredSize().width;

  /**
   * Create a listener. The given tree's model and cell renderer is changed to enable checkboxes.
   *
   * @param aTree The associated tree.
   */
  public TLinCheckedTreeSelectionListener(JTree aTree) {
    tree = aTree;
    // This model is kept separately and is not installed as the tree's own selection model, so the
    // checked state and the tree's selection stay independent.
    selectionModel = new TLinCheckedTreeSelectionModel(aTree.getModel());
    aTree.setCellRenderer(createCheckedTreeCellRenderer(aTree.getCellRenderer(), selectionModel));
    aTree.addMouseListener(this);
    selectionModel.addTreeSelectionListener(this);
  }

  /**
   * Returns the renderer to use in the given tree.
   *
   * @param aNonCheckedCellRenderer the cell renderer for the leafs connected to the tree's model
   *
   * @return the renderer to use
   */
  protected TreeCellRenderer createCheckedTreeCellRenderer(final TreeCellRenderer aNonCheckedCellRenderer, final TLinCheckedTreeSelectionModel aSelectionModel) {
    return new CheckBoxTreeCellRenderer(aNonCheckedCellRenderer, aSelectionModel);
  }

  /**
   * Called when the mouse is clicked. Updates the {@link #getSelectionModel() selection model} if the position
   * corresponds to a check box.
   *
   * @param aEvent the associated event
   */
  public void mouseClicked(MouseEvent aEvent) {
    TreePath path = tree.getPathForLocation(aEvent.getX(), aEvent.getY());
    if (path == null) {
      return;
    }
    // Don't react if the mouse position is beyond the check box
    if (aEvent.getX() > tree.getPathBounds(path).x + checkBoxWidth) {
      return;
    }
    boolean selected = selectionModel.isPathSelected(path);
    // Don't react if you cannot select a non-selected path
    if (!selected && !canSelect(path)) {
      return;
    }
    // The listener is detached so this change does not trigger valueChanged; the finally block
    // re-attaches it and repaints once, even if the update throws.
    selectionModel.removeTreeSelectionListener(this);
    try {
      if (selected) {
        selectionModel.removeSelectionPath(path);
      } else {
        // DefaultTreeSelectionModel routes this through addSelectionPaths, so the whole subtree is
        // checked, and so is any ancestor whose children all end up checked.
        selectionModel.addSelectionPath(path);
      }
    } finally {
      selectionModel.addTreeSelectionListener(this);
      tree.treeDidChange();
    }
  }

  /**
   * Returns whether a new path can be selected. The default implementation accepts all paths.
   *
   * @param aPath the path
   *
   * @return <code>true</code> if it can be selected, <code>false</code> otherwise.
   */
  protected boolean canSelect(TreePath aPath) {
    return true;
  }

  /**
   * Returns the associated tree.
   */
  public JTree getTree() {
    return tree;
  }

  /**
   * Returns the selection model.
   */
  public TLinCheckedTreeSelectionModel getSelectionModel() {
    return selectionModel;
  }

  /**
   * Called whenever the associated selection model changes. Notifies the {@link #getTree() tree}.
   *
   * @param aEvent the event
   */
  public void valueChanged(TreeSelectionEvent aEvent) {
    tree.treeDidChange();
  }
}
