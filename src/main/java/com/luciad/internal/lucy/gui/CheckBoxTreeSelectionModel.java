/*
 * Holds the checked state of a check-box tree. Checking a node also checks its unchecked
 * descendants and each ancestor whose children are then all checked. Unchecking a node also
 * unchecks its checked descendants and every checked ancestor. Both rules walk the given TreeModel
 * from the affected paths and hand the collected paths to DefaultTreeSelectionModel in one call.
 * Replacing the whole selection with setSelectionPaths is refused, and getLeafSelection reports
 * the leaves under the checked nodes.
 */
package com.luciad.internal.lucy.gui;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class CheckBoxTreeSelectionModel extends DefaultTreeSelectionModel {

  private final TreeModel treeModel;

  public CheckBoxTreeSelectionModel(TreeModel treeModel) {
    this.treeModel = treeModel;
    // Discontiguous mode lets any set of unrelated paths be selected at once.
    setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
  }

  public boolean isUnderSelectedPath(TreePath path) {
    // A path that is itself selected returns false at once. getSelectionPaths gives null when
    // nothing is selected.
    if (isPathSelected(path)) {
      return false;
    }

    TreePath[] paths = getSelectionPaths();
    if (paths == null) {
      return false;
    }

    for (int i = 0; i < paths.length; i++) {
      if (isPrefixOf(paths[i], path)) {
        return true;
      }
    }

    return false;
  }

  private boolean isPrefixOf(TreePath prefix, TreePath path) {
    Object[] prefixObj = prefix.getPath();
    Object[] pathObj = path.getPath();
    if (prefixObj.length < pathObj.length) {
      return false;
    }
    for (int i = 0; i < pathObj.length; i++) {
      if (prefixObj[i] != pathObj[i]) {
        return false;
      }
    }
    return true;
  }

  /**
   * Unsupported operation
   */
  @Override
  public void setSelectionPaths(TreePath[] paths) {
    throw new UnsupportedOperationException();
  }

  /**
   * When adding paths, we select all descendants of the paths being added.
   */
  @Override
  public void addSelectionPaths(TreePath[] paths) {
    List<TreePath> pathList = new LinkedList<TreePath>();
    for (TreePath path : paths) {
      // Paths gathered so far count as selected in the ancestor check, so adding several siblings
      // in one call can still select their parent.
      collectUnselectedDescendants(pathList, path);
      collectFullyUnselectedAncestors(pathList, path);
    }
    super.addSelectionPaths(pathList.toArray(new TreePath[pathList.size()]));
  }

  /**
   * Only retrieve the leaves in the selection.
   *
   * @return a Collection of the leaf nodes of the current selection.
   */
  public Collection getLeafSelection() {
    // A set is used because a selected node and its selected descendants reach the same leaves.
    // With P, A and B selected and A, B as leaves, A and B are found twice but returned once.
    // Nothing selected gives an empty set.
    HashSet<Object> leaves = new HashSet<Object>();
    TreePath[] paths = getSelectionPaths();
    if (paths != null) {
      for (TreePath path : paths) {
        collectLeaves(path.getLastPathComponent(), leaves);
      }
    }
    return leaves;
  }

  private void collectLeaves(Object node, Set<Object> leaves) {
    if (treeModel.isLeaf(node)) {
      leaves.add(node);
    } else {
      for (int i = 0; i < treeModel.getChildCount(node); i++) {
        collectLeaves(treeModel.getChild(node, i), leaves);
      }
    }
  }

  /**
   * When removing paths, we remove all descendants of the paths being removed.
   */
  @Override
  public void removeSelectionPaths(TreePath[] paths) {
    List<TreePath> pathList = new LinkedList<TreePath>();
    for (TreePath path : paths) {
      // With P, A and B selected, removing child A also removes P, because a parent stays checked
      // only while all its children are; B stays selected.
      collectSelectedDescendants(pathList, path);
      collectSelectedAncestors(pathList, path);
    }
    super.removeSelectionPaths(pathList.toArray(new TreePath[pathList.size()]));
  }

  private void collectSelectedDescendants(List<TreePath> pathList, TreePath path) {
    if (isPathSelected(path) && !pathList.contains(path)) {
      pathList.add(path);
    }

    Object node = path.getLastPathComponent();
    int count = treeModel.getChildCount(node);
    // The whole subtree is walked, including under unselected nodes, so selected paths deep below
    // are still found.
    for (int i = 0; i != count; i++) {
      collectSelectedDescendants(pathList, path.pathByAddingChild(treeModel.getChild(node, i)));
    }
  }

  private void collectSelectedAncestors(List<TreePath> pathList, TreePath path) {
    TreePath parent = path.getParentPath();
    // The walk stops at the first unselected ancestor, and nothing above it is collected.
    if (parent != null && isPathSelected(parent)) {
      if (!pathList.contains(parent)) {
        pathList.add(parent);
      }
      collectSelectedAncestors(pathList, parent);
    }
  }

  private void collectUnselectedDescendants(List<TreePath> pathList, TreePath path) {
    if (!isPathSelected(path) && !pathList.contains(path)) {
      pathList.add(path);
    }

    Object node = path.getLastPathComponent();
    int count = treeModel.getChildCount(node);
    for (int i = 0; i != count; i++) {
      collectUnselectedDescendants(pathList, path.pathByAddingChild(treeModel.getChild(node, i)));
    }
  }

  private void collectFullyUnselectedAncestors(List<TreePath> pathList, TreePath path) {
    TreePath parent = path.getParentPath();

    // Example: parent P has children A and B, B is selected, and A is being added. A is already in
    // pathList and B is selected, so P is added and the check repeats one level up.
    if (parent != null && !isPathSelected(parent)) {
      // Check if all siblings are already selected
      Object node = parent.getLastPathComponent();
      int count = treeModel.getChildCount(node);
      for (int i = 0; i != count; i++) {
        TreePath sibling = parent.pathByAddingChild(treeModel.getChild(node, i));
        if (!isPathSelected(sibling) && !pathList.contains(sibling)) {
          // Found at least one unselected sibling.  So we shouldn't
          // select the parent.
          return;
        }
      }

      // All siblings are already selected so we can select the parent.
      if (!pathList.contains(parent)) {
        pathList.add(parent);
      }
      collectFullyUnselectedAncestors(pathList, parent);
    }
  }
}
