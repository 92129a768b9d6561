/*
 * Builds the wanted child list for each tree level, from a data object's visible properties or a
 * collection's elements, and reconciles it with the existing nodes by position and key. update
 * starts at the root; updateChildren walks depth first, reusing a node whose key matches,
 * otherwise removing it and all later siblings and inserting a new node, then recursing into data
 * object and collection values. An identity map holds the data objects on the current path, so an
 * object that is its own ancestor becomes a leaf instead of looping forever.
 */
package com.luciad.internal.samples.lucy.treetableview;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Brings the nodes of a {@link PropertyTreeTableModel} in line with its data object: a node per visible
 * property, with the property values of a data object value and the elements of a collection value as
 * child nodes, and a recursion notice for a data object that already appears higher up. Nodes that
 * keep their key (object, type and property) are reused, so the tree keeps its expanded paths; the
 * model fires the changes.
 */
class ModelUpdater {

  private final PropertyTreeTableModel model;

  ModelUpdater(PropertyTreeTableModel aModel) {
    model = aModel;
  }

  /**
   * A null data object keeps the root but removes all its children, since the wanted list stays
   * empty.
   */
  void update(ILcdDataObject aDataObject, DataPropertyNode aRoot) {
    model.setUserObject(aRoot, aDataObject);
    // Identity, not equals, decides recursion: two equal but distinct data objects are both
    // expanded.
    Map<Object, Boolean> ancestors = new IdentityHashMap<Object, Boolean>();
    List<Child> children = new ArrayList<Child>();
    if (aDataObject != null) {
      ancestors.put(aDataObject, Boolean.TRUE);
      children = propertyChildren(aDataObject);
    }
    updateChildren(aRoot, children, ancestors);
  }

  private List<Child> propertyChildren(ILcdDataObject aDataObject) {
    List<Child> children = new ArrayList<Child>();
    for (TLcdDataProperty property : aDataObject.getDataType().getProperties()) {
      if (PropertyTreeTableModel.isVisibleProperty(property)) {
        Object value = aDataObject.getValue(property);
        // With hideNullOrEmptyNodes set, a value that isNonEmpty rejects gets no node.
        if (!model.hideNullOrEmptyNodes || model.isNonEmpty(value)) {
          children.add(new Child(new TreeNodeKey(aDataObject, aDataObject.getDataType(), property), property.getDisplayName(), value, property));
        }
      }
    }
    return children;
  }

  private List<Child> elementChildren(Object aCollection, TLcdDataProperty aProperty) {
    List<Child> children = new ArrayList<Child>();
    int index = 0;
    for (Object element : elements(aCollection)) {
      if (!model.hideNullOrEmptyNodes || model.isNonEmpty(element)) {
        // index advances for skipped elements too, so labels keep the element's real position: for
        // [x, null, y] with hiding on, the nodes are labelled with 0 and 2.
        String label = PropertyTreeTableModel.valueFormat.format(new Object[]{aProperty.getDisplayName(), index});
        children.add(new Child(new TreeNodeKey(index, aProperty.getType(), aProperty, label), label, element, aProperty));
      }
      index++;
    }
    return children;
  }

  /**
   * A map contributes its values; null or any other non-array value yields an empty list.
   */
  private static Collection<?> elements(Object aValue) {
    if (aValue instanceof Collection) {
      return (Collection<?>) aValue;
    }
    if (aValue instanceof Map) {
      return ((Map<?, ?>) aValue).values();
    }
    List<Object> elements = new ArrayList<Object>();
    if (aValue != null && aValue.getClass().isArray()) {
      for (int i = 0; i < Array.getLength(aValue); i++) {
        elements.add(Array.get(aValue, i));
      }
    }
    return elements;
  }

  private static boolean isCollection(Object aValue) {
    // Only lists, sets, maps and arrays count here; any other value, including another Collection
    // type, becomes a visible leaf.
    return aValue instanceof List || aValue instanceof Set || aValue instanceof Map || (aValue != null && aValue.getClass().isArray());
  }

  private void updateChildren(DataPropertyNode aParent, List<Child> aChildren, Map<Object, Boolean> aAncestors) {
    for (int i = 0; i < aChildren.size(); i++) {
      Child child = aChildren.get(i);
      DataPropertyNode node = i < aParent.getChildCount() ? (DataPropertyNode) aParent.getChildAt(i) : null;
      // Example: existing keys [A, B, C], wanted [A, D]: A is reused at 0; at 1 B differs, so C
      // then B are removed and D is inserted.
      if (node == null || !child.key.equals(node.getNodeKey())) {
        while (aParent.getChildCount() > i) {
          // Removing from the end keeps the indices of the nodes before i unchanged.
          model.removeNodeFromParent((DataPropertyNode) aParent.getChildAt(aParent.getChildCount() - 1));
        }
        node = new DataPropertyNode(child.value, child.property, null, child.label, NodeVisibility.Visible, child.key);
        model.insertNodeInto(node, aParent, i);
      }
      // Reused nodes get the current label, key and property, since only the key was compared.
      node.setDisplayName(child.label);
      node.setNodeKey(child.key);
      node.setProperty(child.property);
      List<Child> grandChildren = new ArrayList<Child>();
      // A data object already on the path is marked Recursive and gets no children, which ends the
      // descent.
      if (child.value instanceof ILcdDataObject && aAncestors.containsKey(child.value)) {
        node.setVisibility(NodeVisibility.Recursive);
      } else if (child.value instanceof ILcdDataObject) {
        node.setVisibility(NodeVisibility.Invisible);
        grandChildren = propertyChildren((ILcdDataObject) child.value);
      } else if (isCollection(child.value)) {
        node.setVisibility(NodeVisibility.Invisible);
        grandChildren = elementChildren(child.value, child.property);
      } else {
        node.setVisibility(NodeVisibility.Visible);
      }
      model.setUserObject(node, child.value);
      // Only data objects that are actually expanded are pushed on the path; collections are not.
      boolean dataObject = child.value instanceof ILcdDataObject && node.getVisibility() == NodeVisibility.Invisible;
      if (dataObject) {
        aAncestors.put(child.value, Boolean.TRUE);
      }
      updateChildren(node, grandChildren, aAncestors);
      if (dataObject) {
        // Popped after its subtree, so the same object elsewhere in the tree, off this path, is
        // expanded again.
        aAncestors.remove(child.value);
      }
    }
    while (aParent.getChildCount() > aChildren.size()) {
      // Drops old nodes beyond the wanted count, which also covers an empty wanted list.
      model.removeNodeFromParent((DataPropertyNode) aParent.getChildAt(aParent.getChildCount() - 1));
    }
  }

  private static final class Child {
    final TreeNodeKey key;
    final String label;
    final Object value;
    final TLcdDataProperty property;

    Child(TreeNodeKey aKey, String aLabel, Object aValue, TLcdDataProperty aProperty) {
      key = aKey;
      label = aLabel;
      value = aValue;
      property = aProperty;
    }
  }
}
