/*
 * Swing tree model over an object graph, with FeatureTreeNode wrappers as nodes. Children are
 * built on demand from a parent and an index, and each resolves its object lazily. An ATS route
 * exposes its features and then its segments, a route segment its features, and a list its
 * elements.
 */
package com.luciad.internal.lucy.addons.ais;

import com.luciad.ais.model.route.ILcdATSRoute;
import com.luciad.ais.model.route.ILcdRouteSegment;
import com.luciad.util.ILcdFeatured;

import java.util.List;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Tree model exposing the features, segments and list elements of a root object.
 */
class FeatureTreeModel implements TreeModel {
  private EventListenerList fListeners = new EventListenerList();
  private Object fRoot;

  public FeatureTreeModel() {
    // Uses a placeholder object so the root is never null; the placeholder is a leaf with no
    // children.
    fRoot = new FeatureTreeNode(new EmptyRootNode(), 0, null);
  }

  public FeatureTreeModel(Object aRoot) {
    fRoot = new FeatureTreeNode(aRoot, 0, null);
  }

  @Override
  public void addTreeModelListener(TreeModelListener aTreeModelListener) {
    fListeners.add(TreeModelListener.class, aTreeModelListener);
  }

  @Override
  public void removeTreeModelListener(TreeModelListener aTreeModelListener) {
    fListeners.remove(TreeModelListener.class, aTreeModelListener);
  }

  public void setRootObject(Object aRootTrack) {
    fRoot = new FeatureTreeNode(aRootTrack, 0, null);
    // Listeners receive a structure-changed event for the whole tree, rooted at the new node.
    fireTreeStructureChanged(fRoot, new TreePath(fRoot));
  }

  @Override
  public Object getRoot() {
    return fRoot;
  }

  @Override
  public int getChildCount(Object aHolder) {
    Object parent = ((FeatureTreeNode) aHolder).getObject();
    if (parent instanceof ILcdATSRoute && parent instanceof ILcdFeatured) {
      // Features come first and segments after; for example, 3 features and 2 segments give 5
      // children, and index 3 is segment 0 (see FeatureTreeNode.getObject).
      return ((ILcdFeatured) parent).getFeatureCount() + ((ILcdATSRoute) parent).getSegmentCount();
    } else if (parent instanceof ILcdRouteSegment && parent instanceof ILcdFeatured) {
      ILcdFeatured featured = (ILcdFeatured) parent;
      return featured.getFeatureCount();
    } else if (parent instanceof List) {
      List list = (List) parent;
      return list.size();
    } else {
      return 0;
    }
  }

  @Override
  public Object getChild(Object aParentHolder, int aIndex) {
    // A new node is returned on each call; its object is worked out from the parent and the index
    // only when it is asked for.
    return new FeatureTreeNode(null, aIndex, (FeatureTreeNode) aParentHolder);
  }

  @Override
  public int getIndexOfChild(Object aParent, Object aChild) {
    if (aParent == null || aChild == null) {
      return -1;
    } else {
      FeatureTreeNode holder = (FeatureTreeNode) aChild;
      return holder.getParentFeatureIndex();
    }
  }

  @Override
  public boolean isLeaf(Object aHolder) {
    Object node = ((FeatureTreeNode) aHolder).getObject();
    return !(node instanceof ILcdFeatured) && !(node instanceof List);
  }

  @Override
  public void valueForPathChanged(TreePath aTreePath, Object aNewValue) {
    // The new value is not stored; listeners are only told that the structure under the path
    // changed.
    fireTreeStructureChanged(fRoot, aTreePath);
  }

  /**
   * Notifies all listeners that the structure underneath the given source
   * and path has changed.
   * @param aSource the object responsible for the event
   * @param aPath   the path to the point of change
   */
  private void fireTreeStructureChanged(Object aSource, TreePath aPath) {
    Object[] listeners = fListeners.getListenerList();
    TreeModelEvent e = null;
    // EventListenerList stores class and listener in pairs. Walking backwards notifies the most
    // recently added listener first, and a single event, built lazily, is shared by all listeners.
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == TreeModelListener.class) {
        if (e == null) {
          e = new TreeModelEvent(aSource, aPath);
        }
        ((TreeModelListener) listeners[i + 1]).treeStructureChanged(e);
      }
    }
  }

  public static class EmptyRootNode {
  }
}
