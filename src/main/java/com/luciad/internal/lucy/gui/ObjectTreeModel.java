/*
 * Presents an arbitrary object as a Swing tree in which ILcdFeatured objects and Lists have
 * children and every other object is a leaf. Each node the tree sees is a TreeNodeHolder; the root
 * holder wraps the object itself, and child holders are built on each getChild call from the
 * parent holder and an index. Only structure-changed events are fired, for a new root or an edited
 * path.
 */
package com.luciad.internal.lucy.gui;

import com.luciad.util.ILcdFeatured;

import java.util.List;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Simple model for browsing arbitrary objects.
 */
public class ObjectTreeModel implements TreeModel {

  private EventListenerList listenerList = new EventListenerList();
  private Object rootHolder;

  public ObjectTreeModel() {
    // A RootPlaceholder is neither featured nor a List, so an empty model shows a single leaf
    // root.
    rootHolder = new TreeNodeHolder(new RootPlaceholder(), 0, null);
  }

  public ObjectTreeModel(Object aRoot) {
    rootHolder = new TreeNodeHolder(aRoot, 0, null);
  }

  public void addTreeModelListener(TreeModelListener l) {
    listenerList.add(TreeModelListener.class, l);
  }

  public void removeTreeModelListener(TreeModelListener l) {
    listenerList.remove(TreeModelListener.class, l);
  }

  public void setRootObject(Object aRootTrack) {
    // The new root replaces the old one outright, and the structure-changed event from it makes
    // views reload the whole tree.
    rootHolder = new TreeNodeHolder(aRootTrack, 0, null);
    fireStructureChanged(rootHolder, new TreePath(rootHolder));
  }

  public Object getRoot() {
    return rootHolder;
  }

  public int getChildCount(Object holder) {
    // Feature count for ILcdFeatured, size for a List, 0 otherwise; isLeaf applies the same two
    // type tests.
    Object parent = (((TreeNodeHolder) holder).getObject());
    if (parent instanceof ILcdFeatured) {
      com.luciad.util.ILcdFeatured featured = (com.luciad.util.ILcdFeatured) parent;
      return featured.getFeatureCount();
    } else if (parent instanceof List) {
      List list = (List) parent;
      return list.size();
    } else {
      return 0;
    }
  }

  public Object getChild(Object parentHolder, int index) {
    // A fresh holder is returned on each call, carrying only the index and the parent, not the
    // child object.
    return new TreeNodeHolder(null, index, (TreeNodeHolder) parentHolder);
  }

  public int getIndexOfChild(Object parent, Object child) {
    if (parent == null || child == null) {
      return -1;
    }
    TreeNodeHolder holder = (TreeNodeHolder) child;
    // Returns the index stored when the holder was created; a null parent or child gives -1.
    return holder.getParentFeatureIndex();
  }

  public boolean isLeaf(Object holder) {
    Object node = (((TreeNodeHolder) holder).getObject());
    return !(node instanceof com.luciad.util.ILcdFeatured)
           && !(node instanceof List);
  }

  @SuppressWarnings({"UnusedDeclaration"})
  public void valueForPathChanged(TreePath path, Object newValue) {
    fireStructureChanged(
        rootHolder,
        path);
  }

  private void fireStructureChanged(Object source, TreePath path) {
    Object[] listeners = listenerList.getListenerList();
    TreeModelEvent e = null;
    // Process the listeners last to first, notifying
    // those that are interested in this event
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      // The listener array alternates class and listener, hence the step of 2; the event is built
      // once, and only if a matching listener exists.
      if (listeners[i] == TreeModelListener.class) {
        if (e == null) {
          e = new TreeModelEvent(source, path);
        }
        ((TreeModelListener) listeners[i + 1]).treeStructureChanged(e);
      }
    }
  }

  /**
   * Root holder for tree browsing.
   */
  public static class RootPlaceholder {
  }
}
