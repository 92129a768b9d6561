package com.luciad.internal.samples.lucy.treetableview;

import java.util.List;
import java.util.ListIterator;
import java.util.Stack;

import javax.swing.tree.TreePath;

import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFeatured;
import com.luciad.util.ILcdFeaturedDescriptor;

/**
 * This class represents the workhorse for {@link FeatureTreeTableModel}:
 * it builds and updates the tree nodes, reusing existing nodes where possible.
 */
class TreeModelBuilder {

  private final ILcdModel model;
  /**
   * currentDescriptor, currentIndex and childIndex describe the level being populated. They are
   * saved and restored around each recursive call.
   */
  private ILcdFeaturedDescriptor currentDescriptor;
  private int currentIndex;
  private int childIndex;
  /**
   * Path from the populated root to the node whose children are being filled. Its top is the
   * parent used by getOrCreateChild.
   */
  private final Stack<ValueNode> nodeStack;
  final FeatureTreeTableModel treeModel;

  public TreeModelBuilder(FeatureTreeTableModel aTreeModel, ILcdModel aModel) {
    super();
    treeModel = aTreeModel;
    currentDescriptor = null;
    currentIndex = 0;
    childIndex = 0;
    nodeStack = new Stack<>();
    model = aModel;
  }

  /**
   * This is the entry point for populating the nodes below the given
   * <code>parentNode</code> node in the tree. The
   * <code>featureCollection</code> will be the domain object for that
   * parent node.
   */
  public void populate(ILcdFeatured featureCollection, ValueNode parentNode) {
    // init parent node
    parentNode.setUserObject(featureCollection);
    parentNode.setShowValue(false);
    parentNode.setValueClass(ILcdFeatured.class);
    // A null collection is labelled "null" by String.valueOf.
    parentNode.setDisplayName(String.valueOf(featureCollection));
    treeModel.getModelSupport().firePathChanged(new TreePath(parentNode));

    // populate child nodes
    if (featureCollection != null) {
      // Only this top level may fall back to the model's own descriptor. Nested collections use
      // the forced check, and with a null descriptor their labels become "Feature n".
      ILcdFeaturedDescriptor descriptor = FeatureTreeTableModel.findFeatureAccess(model, featureCollection, false);
      populateChildren(parentNode, descriptor, new FeatureListIterator(featureCollection));
    } else {
      // In case the domainObject is null, then clear children.
      clearNodeChildren(new ValueNode[]{parentNode});
    }
  }

  /**
   * Populates the child tree nodes of <code>parentNode</code> by iterating over the
   * <code>listIterator</code>, recursing into collection values. Child nodes left over
   * from a previous population are removed afterwards.
   *
   * @param parentNode        the node to populate
   * @param currentDescriptor descriptor for the elements of the list iterator, may be null
   * @param listIterator      iterator over the values of the child nodes
   */
  private void populateChildren(ValueNode parentNode, ILcdFeaturedDescriptor currentDescriptor, ListIterator listIterator) {
    // Popped by the caller's finally block. The push from populate is never popped, because
    // updateModel creates a new builder for each build.
    nodeStack.push(parentNode);
    this.currentDescriptor = currentDescriptor;
    // childIndex counts the child slots written at this level, and currentIndex is the source
    // index. They differ when empty values are hidden. Example: [a, null, b] with hiding gives b
    // slot 1 but label "Feature 3".
    childIndex = 0;
    // Run over all children.
    while (listIterator.hasNext()) {
      // Read before next() so it is the index of the value about to be returned.
      currentIndex = listIterator.nextIndex();
      Object userObject = listIterator.next();

      // Skipped values use no child slot, so later nodes move up.
      if (treeModel.hideEmptyNodes && !treeModel.hasContent(userObject)) {
        continue;
      }

      // the descriptor for collection and iterator (if any)
      ILcdFeaturedDescriptor fd = null;
      ListIterator it = null;
      if (userObject instanceof ILcdFeatured) {
        ILcdFeatured fc = (ILcdFeatured) userObject;
        fd = FeatureTreeTableModel.findFeatureAccess(model, fc, true);
        it = new FeatureListIterator(fc);
      } else if (userObject instanceof List) {
        it = ((List) userObject).listIterator();
      }

      if (it != null) {
        // In case the child is a collection then a complete sub path needs to be added.
        ILcdFeaturedDescriptor previousDescriptor = this.currentDescriptor;
        int previousIndex = this.currentIndex;
        // Must run before the recursion, because the label and value class come from the outer
        // descriptor and index.
        ValueNode currentParentNode = getOrCreateChild(userObject, false);
        // getOrCreateChild has already advanced past this node. Restoring childIndex keeps the
        // outer count correct after the inner level resets it.
        int originalChildIndex = childIndex;
        try {
          populateChildren(currentParentNode, fd, it);
        } finally {
          this.currentDescriptor = previousDescriptor;
          currentIndex = previousIndex;
          childIndex = originalChildIndex;
          nodeStack.pop();
        }
      } else {
        // Leaf value, shown unless null. Children left from when this slot held a collection are
        // removed.
        ValueNode currentNode = getOrCreateChild(userObject, (userObject != null));
        clearNodeChildren(appendToPath(new ValueNode[]{currentNode}));
      }
    }

    // Check if we have additionally extra children we need to delete.
    // First find them and then delete them (index by index)
    ValueNode currentParentNode = nodeStack.peek();
    int nrToBeRemoved = currentParentNode.getChildCount() - childIndex;
    if (nrToBeRemoved > 0) {
      int[] toBeRemovedI = new int[nrToBeRemoved];
      for (int i = 0; i < toBeRemovedI.length; i++) {
        toBeRemovedI[i] = childIndex + i;
      }
      Object[] removedChildren = new Object[nrToBeRemoved];
      // Always removes at childIndex because later children shift down. Example: 5 children and
      // childIndex 3 removes two, reported as indices {3, 4}.
      for (int i = 0; currentParentNode.getChildCount() > childIndex; i++) {
        removedChildren[i] = currentParentNode.getChildAt(childIndex);
        currentParentNode.remove(childIndex);
      }
      treeModel.getModelSupport().fireChildrenRemoved(new TreePath(getCurrentPath()), toBeRemovedI, removedChildren);
    }
  }

  /**
   * Sets the value on an existing tree node, or creates the node if it doesn't exist yet.
   * Fires the matching child changed or child added event.
   */
  private ValueNode getOrCreateChild(Object value, boolean showValue) {
    // Reusing the node at slot childIndex fires a change event instead of a remove and an add.
    ValueNode parentNode = nodeStack.peek();
    ValueNode child;
    if (childIndex < parentNode.getChildCount()) {
      // Reuse node
      child = (ValueNode) parentNode.getChildAt(childIndex);
      // The user object is set before the value class, because resolveValueClass inspects it.
      child.setUserObject(value);
      child.setShowValue(showValue);
      child.setDisplayName(getCurrentLabel());
      child.setValueClass(getCurrentValueClass());
      ValueNode[] path = getCurrentPath();
      // The event path ends at the parent, and childIndex is still the child's slot.
      treeModel.getModelSupport().fireChildChanged(new TreePath(path), childIndex, child);
      childIndex++;
    } else {
      // Create new node
      child = new ValueNode(value, showValue, getCurrentLabel(), getCurrentValueClass());
      parentNode.add(child);
      ValueNode[] path = getCurrentPath();
      treeModel.getModelSupport().fireChildAdded(new TreePath(path), childIndex, child);
      childIndex++;
    }
    return child;
  }

  // Deletes all child nodes of the last node in the path.
  // Fires a children removed event if there were any.
  private void clearNodeChildren(ValueNode[] path) {
    // The path must end at the node being cleared, since it is the event's parent path.
    ValueNode node = path[path.length - 1];
    if (node.getChildCount() != 0) {
      int[] toBeRemovedI = new int[node.getChildCount()];
      for (int i = 0; i < toBeRemovedI.length; i++) {
        toBeRemovedI[i] = i;
      }
      // clear all children
      Object[] removedChildren = new Object[node.getChildCount()];
      // Collected before clearChildren, because the children are gone afterwards.
      for (int i = 0; i < node.getChildCount(); i++) {
        removedChildren[i] = node.getChildAt(i);
      }
      node.clearChildren();
      treeModel.getModelSupport().fireChildrenRemoved(new TreePath(path), toBeRemovedI, removedChildren);
    }
  }

  private ValueNode[] getCurrentPath() {
    return appendToPath(new ValueNode[0]);
  }

  // Creates a new path by appending the passed nodes to the current node stack.
  private ValueNode[] appendToPath(ValueNode[] nodes) {
    ValueNode[] path = new ValueNode[nodeStack.size() + nodes.length];
    // copyInto starts at the bottom of the stack, so the path begins at the populated root.
    nodeStack.copyInto(path);
    System.arraycopy(nodes, 0, path, nodeStack.size(), nodes.length);
    return path;
  }

  private String getCurrentLabel() {
    if (currentDescriptor != null) {
      // Without a descriptor, the label formats currentIndex + 1, so the first element is number
      // 1.
      return currentDescriptor.getFeatureName(currentIndex);
    } else {
      return FeatureTreeTableModel.featureFormat.format(new Object[]{currentIndex + 1});
    }
  }

  private Class getCurrentValueClass() {
    if (currentDescriptor != null) {
      Class clazz = currentDescriptor.getFeatureClass(currentIndex);
      // A missing attribute class falls back to Object.class, because ValueNode rejects a null
      // class.
      return (clazz != null) ? clazz : Object.class;
    } else {
      return Object.class;
    }
  }

}
