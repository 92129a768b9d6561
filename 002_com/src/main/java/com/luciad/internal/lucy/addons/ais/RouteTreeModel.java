/*
 * Adapts a route, segment or list to Swing's TreeModel by wrapping positions in RouteTreeNode
 * objects. Children are never stored. getChild creates a node holding only an index and its
 * parent, and that node resolves its object from the parent on demand. Counts and children
 * therefore follow the current contents of the wrapped containers. Listeners hear only
 * whole-structure changes, fired from setRoot and valueForPathChanged.
 */
package com.luciad.internal.lucy.addons.ais;

import com.luciad.ais.model.route.RouteSegment;
import com.luciad.ais.model.route.SegmentContainer;
import com.luciad.util.FeatureContainer;

import java.util.List;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

class RouteTreeModel implements TreeModel {

  private EventListenerList listeners = new EventListenerList();
  private Object root;

  public RouteTreeModel() {
    // Without an argument, the root wraps a new EmptyRoute.
    root = new RouteTreeNode(new EmptyRoute(), 0, null);
  }

  public RouteTreeModel(Object aRoot) {
    root = new RouteTreeNode(aRoot, 0, null);
  }

  @Override
  public void addTreeModelListener(TreeModelListener aListener) {
    listeners.add(TreeModelListener.class, aListener);
  }

  @Override
  public void removeTreeModelListener(TreeModelListener aListener) {
    listeners.remove(TreeModelListener.class, aListener);
  }

  public void setRoot(Object aRoot) {
    root = new RouteTreeNode(aRoot, 0, null);
    fireTreeStructureChanged(root, new TreePath(root));
  }

  @Override
  public Object getRoot() {
    return root;
  }

  @Override
  public int getChildCount(Object aParent) {
    Object parent = ((RouteTreeNode) aParent).getObject();

    // An object that is both a segment container and a feature container lists its features first,
    // then its segments. For example, 3 features and 2 segments give 5 children.
    if (parent instanceof SegmentContainer && parent instanceof FeatureContainer) {
      return ((FeatureContainer) parent).getFeatureCount() + ((SegmentContainer) parent).getSegmentCount();
    } else if (parent instanceof RouteSegment && parent instanceof FeatureContainer) {
      return ((FeatureContainer) parent).getFeatureCount();
    } else if (parent instanceof List) {
      return ((List) parent).size();
    } else {
      return 0;
    }
  }

  @Override
  public Object getChild(Object aParent, int aIndex) {
    return new RouteTreeNode(null, aIndex, (RouteTreeNode) aParent);
  }

  @Override
  public int getIndexOfChild(Object aParent, Object aChild) {
    if (aParent == null || aChild == null) {
      return -1;
    }
    // Returns the child's stored index as is, because getChild created the node with exactly that
    // index.
    return ((RouteTreeNode) aChild).getIndex();
  }

  @Override
  public boolean isLeaf(Object aNode) {
    Object node = ((RouteTreeNode) aNode).getObject();
    // Only feature containers and lists can have children; any other object, including null, is a
    // leaf.
    return (!(node instanceof FeatureContainer) && !(node instanceof List));
  }

  @Override
  public void valueForPathChanged(TreePath aPath, Object aNewValue) {
    fireTreeStructureChanged(root, aPath);
  }

  private void fireTreeStructureChanged(Object aSource, TreePath aPath) {
    Object[] listenerList = listeners.getListenerList();
    TreeModelEvent e = null;
    // Process all registered listeners.
    for (int i = listenerList.length - 2; i >= 0; i -= 2) {
      if (listenerList[i] == TreeModelListener.class) {
        // Create the event lazily.
        if (e == null) {
          e = new TreeModelEvent(aSource, aPath);
        }
        ((TreeModelListener) listenerList[i + 1]).treeStructureChanged(e);
      }
    }
  }
}
