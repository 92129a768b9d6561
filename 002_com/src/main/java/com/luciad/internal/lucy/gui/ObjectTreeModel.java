package com.luciad.internal.lucy.gui;

import com.luciad.util.FeatureCollection;

import java.util.List;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Simple TreeModel which works on top of a FeatureCollection or a List.
 */
public class ObjectTreeModel implements TreeModel {

  private EventListenerList listeners;

  private Object root;

  /**
   * Creates a model with an empty root object.
   */
  public ObjectTreeModel() {
    listeners = new EventListenerList();
    // The root is always wrapped in an IndexedPathNode at index 0 with no parent. Every method
    // casts nodes to that type.
    root = new IndexedPathNode(new RootObject(), 0, null);
  }

  /**
   * Creates a model with the given root object.
   */
  public ObjectTreeModel(Object root) {
    listeners = new EventListenerList();
    this.root = new IndexedPathNode(root, 0, null);
  }

  /**
   * Installs a listener.
   */
  @Override
  public void addTreeModelListener(TreeModelListener m) {
    listeners.add(TreeModelListener.class, m);
  }

  /**
   * Removes a listener.
   */
  @Override
  public void removeTreeModelListener(TreeModelListener m) {
    listeners.remove(TreeModelListener.class, m);
  }

  /**
   * Mutator for the root node.
   */
  public void setRootObject(Object object) {
    // Replaces the root and reports the whole tree as changed.
    root = new IndexedPathNode(object, 0, null);
    fireStructureChanged(root, new TreePath(root));
  }

  /**
   * Accessor for the root node.
   */
  @Override
  public Object getRoot() {
    return root;
  }

  /**
   * Returns the number of nodes in the object.
   */
  @Override
  public int getChildCount(Object parent) {
    // Only FeatureCollections and Lists have children. Any other object, null included, has zero
    // children.
    Object object = ((IndexedPathNode) parent).getObject();
    if (object instanceof FeatureCollection) {
      return ((FeatureCollection) object).getFeatureCount();
    } else if (object instanceof List) {
      return ((List) object).size();
    }
    return 0;
  }

  @Override
  public Object getChild(Object parent, int index) {
    // A new node holding only the index and parent is created on every call.
    return new IndexedPathNode(null, index, (IndexedPathNode) parent);
  }

  @Override
  public int getIndexOfChild(Object parent, Object child) {
    // Returns -1 for a null parent or child, as TreeModel requires. Otherwise returns the child's
    // stored index.
    if (parent == null || child == null) {
      return -1;
    }
    return ((IndexedPathNode) child).getIndex();
  }

  @Override
  public boolean isLeaf(Object node) {
    Object object = ((IndexedPathNode) node).getObject();
    return !(object instanceof FeatureCollection) && !(object instanceof List);
  }

  @Override
  public void valueForPathChanged(TreePath path, Object newValue) {
    // Any edit is reported as a structure change at the given path.
    fireStructureChanged(root, path);
  }

  private void fireStructureChanged(Object changeSource, TreePath path) {
    // Gather all interested listeners
    Object[] appListeners = listeners.getListenerList();
    TreeModelEvent event = null;
    // The array holds class/listener pairs. Stepping back by two notifies the most recently added
    // listener first, and the event is built only if a listener exists.
    for (int i = appListeners.length - 2; i >= 0; i -= 2) {
      if (appListeners[i] == TreeModelListener.class) {
        if (event == null) {
          event = new TreeModelEvent(changeSource, path);
        }
        ((TreeModelListener) appListeners[i + 1]).treeStructureChanged(event);
      }
    }
  }
}
