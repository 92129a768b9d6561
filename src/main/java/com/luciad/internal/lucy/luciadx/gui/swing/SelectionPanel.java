/*
 * Shows a JTree in a scroll pane and treats the paths in its check-box selection model as the
 * checked nodes. A CheckBoxTreeMouseHandler built for each tree supplies that model. One shared
 * TreeSelectionListener forwards each change of the model as a "selection" property change
 * carrying the list from getSelectedObjects. setSelected and clearSelection change the model
 * directly and then tell the tree to refresh.
 */
package com.luciad.internal.lucy.luciadx.gui.swing;

import com.luciad.internal.lucy.gui.CheckBoxTreeMouseHandler;
import com.luciad.internal.lucy.gui.CheckBoxTreeSelectionModel;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * A panel showing a tree whose nodes can be checked. The checked nodes are the selection of this
 * panel: a "selection" property change is fired each time it changes.
 */
public class SelectionPanel extends JPanel {

  private final JScrollPane scrollPane = new JScrollPane();
  private final TreeSelectionListener selectionForwarder = new TreeSelectionListener() {
    @Override
    public void valueChanged(TreeSelectionEvent aEvent) {
      // The old value is null so that the event is always delivered, even when the new list equals
      // an earlier one.
      firePropertyChange("selection", null, getSelectedObjects());
    }
  };
  private JTree tree;
  private CheckBoxTreeSelectionModel selectionModel;

  public SelectionPanel(TreeModel aTreeModel) {
    super(new BorderLayout());
    add(scrollPane, BorderLayout.CENTER);
    setTreeModel(aTreeModel);
  }

  /**
   * Shows the given tree, with nothing checked.
   */
  public void setTreeModel(TreeModel aTreeModel) {
    // Detaches the forwarder from the previous model so that a replaced tree no longer fires
    // events; this is null on the first call from the constructor.
    if (selectionModel != null) {
      selectionModel.removeTreeSelectionListener(selectionForwarder);
    }
    // A new tree and check box handler, since the handler's selection model belongs to one tree model.
    tree = new JTree(aTreeModel);
    tree.setShowsRootHandles(true);
    selectionModel = new CheckBoxTreeMouseHandler(tree).getSelectionModel();
    selectionModel.addTreeSelectionListener(selectionForwarder);
    // The new tree replaces the old one in the scroll pane.
    scrollPane.setViewportView(tree);
  }

  public JTree getTree() {
    return tree;
  }

  /**
   * Unchecks every node.
   */
  public void clearSelection() {
    selectionModel.clearSelection();
    // The tree is told it changed so that it shows the new check states after a change made
    // outside its mouse handling.
    tree.treeDidChange();
  }

  /**
   * Checks or unchecks the node of the tree that equals the given object. Nothing happens when no
   * node equals it.
   */
  public void setSelected(Object aNode, boolean aSelected) {
    TreeModel model = tree.getModel();
    Object root = model.getRoot();
    // A model without a root has nothing to check.
    if (root == null) {
      return;
    }
    TreePath path = findPath(model, new TreePath(root), aNode);
    if (path != null) {
      if (aSelected) {
        selectionModel.addSelectionPath(path);
      } else {
        selectionModel.removeSelectionPath(path);
      }
      tree.treeDidChange();
    }
  }

  /**
   * Searches depth first from the root over all nodes, expanded or not, and returns the path to
   * the first node that equals aNode. With root R and children A and B, looking for B visits R,
   * then A and A's subtree, then B. Returns null when nothing matches.
   */
  private static TreePath findPath(TreeModel aModel, TreePath aPath, Object aNode) {
    Object node = aPath.getLastPathComponent();
    if (node.equals(aNode)) {
      return aPath;
    }
    for (int i = 0; i < aModel.getChildCount(node); i++) {
      TreePath found = findPath(aModel, aPath.pathByAddingChild(aModel.getChild(node, i)), aNode);
      if (found != null) {
        return found;
      }
    }
    return null;
  }

  /**
   * @return the checked nodes, in the order they were checked
   */
  public List<Object> getSelectedObjects() {
    List<Object> result = new ArrayList<Object>();
    // This is null when nothing is checked, and the result is then an empty list.
    TreePath[] paths = selectionModel.getSelectionPaths();
    if (paths != null) {
      for (TreePath path : paths) {
        result.add(path.getLastPathComponent());
      }
    }
    return result;
  }
}
