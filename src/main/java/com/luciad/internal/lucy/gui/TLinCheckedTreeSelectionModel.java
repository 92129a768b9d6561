/*
 * Keeps a discontiguous tree selection consistent with the tree structure. Selecting a path also
 * selects its whole subtree, plus any ancestor whose children all end up selected. Deselecting a
 * path also deselects its selected subtree and the chain of selected ancestors above it. The tree
 * model passed in is walked to find children and leaves, and isPartiallySelected and
 * getSelectedLeafNodes read the resulting selection.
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

/**
 * DefaultTreeSelectionModel allowing (un)selection of a full tree.
 */
public class TLinCheckedTreeSelectionModel extends DefaultTreeSelectionModel {

  private final TreeModel treeModel;

  public TLinCheckedTreeSelectionModel(TreeModel aModel) {
    treeModel = aModel;
    // Discontiguous mode lets unrelated paths be selected together, which the subtree and ancestor
    // expansion relies on.
    setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
  }

  public boolean isPartiallySelected(TreePath aPath) {
    if (isPathSelected(aPath)) {
      return false;
    }
    TreePath[] selection_paths = getSelectionPaths();
    if (selection_paths == null) {
      return false;
    }
    // A path is partially selected when it is not selected itself but some selected path runs
    // through it; for example, A selected under an unselected P makes P partial.
    for (int j = 0; j < selection_paths.length; j++) {
      // The given path is an ascendant of another selected path.
      if (isDescendant(selection_paths[j], aPath)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Checks whether a PathSelection is a descendant of another PathSelection.
   */
  private boolean isDescendant(TreePath aPath1, TreePath aPath2) {
    Object[] obj1 = aPath1.getPath();
    Object[] obj2 = aPath2.getPath();
    // A shorter path cannot lie at or below aPath2.
    if (obj1.length < obj2.length) {
      return false;
    }
    for (int i = 0; i < obj2.length; i++) {
      // Components are compared by reference, so equal but distinct node objects do not match.
      if (obj1[i] != obj2[i])
        return false;
    }
    return true;
  }

  @Override
  public void setSelectionPaths(TreePath[] aPaths) {
    // Replacing the whole selection at once is not supported, so callers change it through add and
    // remove; DefaultTreeSelectionModel.setSelectionPath also lands here.
    throw new UnsupportedOperationException();
  }

  @Override
  public void addSelectionPaths(TreePath[] aPaths) {
    List<TreePath> paths_to_add = new LinkedList<TreePath>();
    for (TreePath path : aPaths) {
      // Descendants are collected first so the path itself is already queued when
      // collectAncestorsToAdd checks whether all of the parent's children are selected or queued.
      collectDescendantsToAdd(paths_to_add, path);
      collectAncestorsToAdd(paths_to_add, path);
    }
    // DefaultTreeSelectionModel.addSelectionPath delegates to this override, so single-path adds,
    // such as the checkbox listener's, are expanded too.
    super.addSelectionPaths(paths_to_add.toArray(new TreePath[paths_to_add.size()]));
  }

  public Collection getSelectedLeafNodes() {
    // A set collapses leaves reached both from a selected ancestor and from a selected descendant;
    // the result is empty when nothing is selected.
    Set<Object> selected_items = new HashSet<Object>();
    TreePath[] selection_paths = getSelectionPaths();
    if (selection_paths != null) {
      for (TreePath selection_path : selection_paths) {
        addLeafNodes(selection_path.getLastPathComponent(), selected_items);
      }
    }
    return selected_items;
  }

  private void addLeafNodes(Object aItem, Set<Object> aItems) {
    // Recursion follows the model, not the selection, so every leaf under a selected node counts.
    if (treeModel.isLeaf(aItem)) {
      aItems.add(aItem);
    } else {
      for (int c = 0; c < treeModel.getChildCount(aItem); c++) {
        Object child = treeModel.getChild(aItem, c);
        addLeafNodes(child, aItems);
      }
    }
  }

  @Override
  public void removeSelectionPaths(TreePath[] aPaths) {
    List<TreePath> paths_to_remove = new LinkedList<TreePath>();
    for (TreePath path : aPaths) {
      collectDescendantsToRemove(paths_to_remove, path);
      // Example: with R, P and A all selected along R > P > A, removing A queues A, then P and R
      // as selected ancestors.
      collectAncestorsToRemove(paths_to_remove, path);
    }
    super.removeSelectionPaths(paths_to_remove.toArray(new TreePath[paths_to_remove.size()]));
  }

  /**
   * Adds all selected descendants of the given path to aPathsToRemove list. Starts at the given child
   * path and adds it when applicable, then continues with its children.
   */
  private void collectDescendantsToRemove(List<TreePath> aPathsToRemove, TreePath aPath) {
    if (isPathSelected(aPath) && !aPathsToRemove.contains(aPath)) {
      aPathsToRemove.add(aPath);
    }
    Object node = aPath.getLastPathComponent();
    int n = treeModel.getChildCount(node);
    for (int i = 0; i != n; i++) {
      Object child = treeModel.getChild(node, i);
      TreePath child_path = aPath.pathByAddingChild(child);
      collectDescendantsToRemove(aPathsToRemove, child_path);
    }
  }

  private void collectAncestorsToRemove(List<TreePath> aPathsToRemove, TreePath aPath) {
    TreePath parent_path = aPath.getParentPath();
    if (parent_path == null) {
      return;
    }
    if (isPathSelected(parent_path)) {
      if (!aPathsToRemove.contains(parent_path)) {
        aPathsToRemove.add(parent_path);
      }
      collectAncestorsToRemove(aPathsToRemove, parent_path);
    }
  }

  private void collectDescendantsToAdd(List<TreePath> aPathsToAdd, TreePath aPath) {
    // Already selected paths are not queued again, but their children are still visited, so a
    // partly selected subtree gets its missing nodes.
    if (!isPathSelected(aPath) && !aPathsToAdd.contains(aPath)) {
      aPathsToAdd.add(aPath);
    }
    Object node = aPath.getLastPathComponent();
    int n = treeModel.getChildCount(node);
    for (int i = 0; i != n; i++) {
      Object child = treeModel.getChild(node, i);
      TreePath child_path = aPath.pathByAddingChild(child);
      collectDescendantsToAdd(aPathsToAdd, child_path);
    }
  }

  private void collectAncestorsToAdd(List<TreePath> aPathsToAdd, TreePath aPath) {
    TreePath parent_path = aPath.getParentPath();
    if (parent_path == null) {
      return;
    }
    // Example: parent P has children A and B, and B is selected; adding A queues A, then P because
    // every child is selected or queued, and the check repeats for P's parent.
    if (!isPathSelected(parent_path)) {
      Object parent = parent_path.getLastPathComponent();
      int n = treeModel.getChildCount(parent);
      for (int i = 0; i != n; i++) {
        Object child = treeModel.getChild(parent, i);
        TreePath child_path = parent_path.pathByAddingChild(child);
        if (!isPathSelected(child_path) && !aPathsToAdd.contains(child_path)) {
          // One child that is neither selected nor queued keeps this parent, and everything above
          // it, from being added.
          return;
        }
      }
      if (!aPathsToAdd.contains(parent_path)) {
        aPathsToAdd.add(parent_path);
      }
      collectAncestorsToAdd(aPathsToAdd, parent_path);
    }
  }
}
