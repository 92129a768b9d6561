/*
 * Finds parents and root paths in a TreeModel by searching down from the root, because the model
 * offers only child lookups. getPathToRoot calls getParent once per level, and each call is a
 * fresh depth-first search from the root.
 */
package com.luciad.internal.gui.swing;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public abstract class TLinTreeModelUtil {
  /**
   * Fetches the parent in the tree model.
   */
  public static Object getParent(Object aChild, Object aRoot, TreeModel aTreeModel) {
    if (aChild == null || aRoot == null) {
      throw new NullPointerException("Nor the child, nor the root may be null");
    }
    if (aChild == aRoot) {
      return null;
    }

    // A direct child of aRoot ends the search. Otherwise each non-leaf child is searched
    // depth-first, and null means aChild is not below aRoot.
    if (aTreeModel.getIndexOfChild(aRoot, aChild) != -1) {
      return aRoot;
    }

    int count = aTreeModel.getChildCount(aRoot);
    for (int i = 0; i < count; i++) {
      Object nextParentCandidate = aTreeModel.getChild(aRoot, i);
      if (!aTreeModel.isLeaf(nextParentCandidate)) {
        Object parent = getParent(aChild, nextParentCandidate, aTreeModel);
        if (parent != null) {
          return parent;
        }
      }
    }
    return null;
  }

  /**
   * Constructs a list of parents, to a given object, inclusive.
   */
  public static TreePath getPathToRoot(Object aObject, TreeModel aTreeModel) {
    Object root = aTreeModel.getRoot();
    if (aObject == root) {
      return new TreePath(new Object[]{root});
    }

    List<Object> path = new ArrayList<Object>();
    path.add(aObject);

    Object child = aObject;
    Object parent = getParent(child, root, aTreeModel);
    while (parent != null) {
      path.add(parent);
      child = parent;
      parent = getParent(child, root, aTreeModel);
    }

    // A path holding only aObject means no parent was found, so the object is not in the tree and
    // null is returned.
    if (path.size() == 1) {
      return null;
    }

    // Reversed so the path runs from the root down; for example, [leaf, node, root] becomes [root,
    // node, leaf].
    Collections.reverse(path);
    return new TreePath(path.toArray(new Object[path.size()]));
  }
}
