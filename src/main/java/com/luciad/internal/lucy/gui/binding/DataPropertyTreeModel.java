/*
 * Exposes the visible properties of a data type as a lazy Swing tree. The sentinel root's children
 * are the type's properties, and each DataPropertyNode's children are the properties of its own
 * property type; properties carrying TLcdHiddenDataPropertyAnnotation are filtered out. Nodes are
 * rebuilt on each query from the property list, so getChild, getChildCount and getIndexOfChild
 * agree only because all three go through visibleProperties in the same order.
 */
package com.luciad.internal.lucy.gui.binding;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdHiddenDataPropertyAnnotation;
import com.luciad.model.ILcdDataModelDescriptor;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Model containing all properties allowed for selection.
 */
class DataPropertyTreeModel implements TreeModel {

  private final Object root = new Object();
  private final TLcdDataType type;
  private final CopyOnWriteArrayList<TreeModelListener> listeners = new CopyOnWriteArrayList<>();

  DataPropertyTreeModel(ILcdDataModelDescriptor aModel, TLcdDataType aDataType) {
    this.type = aDataType;
  }

  @Override
  public Object getRoot() {
    return root;
  }

  @Override
  public Object getChild(Object aParent, int aIndex) {
    if (aParent == root) {
      if (type != null) {
        // Streams the visible properties, skips aIndex of them and wraps the next one, so an index
        // past the end yields null. Root children get an empty parent path, which makes their path
        // just the property name.
        return visibleProperties(type)
            .skip(aIndex)
            .findFirst()
            .map(dp -> new DataPropertyNode("", dp))
            .orElse(null);
      } else {
        return null;
      }
    } else {
      DataPropertyNode node = (DataPropertyNode) aParent;
      // Child paths are joined with a dot: under "address", a property "city" gets the path
      // "address.city". This is the path DataPropertyBinding stores and later passes to
      // resolveProperty.
      return visibleProperties(node.property.getType())
          .skip(aIndex)
          .findFirst()
          .map(dp -> new DataPropertyNode(node.path, dp))
          .orElse(null);
    }
  }

  private Stream<TLcdDataProperty> visibleProperties(TLcdDataType dataType) {
    return dataType.getProperties().stream()
                   .filter(p -> !p.isAnnotationPresent(TLcdHiddenDataPropertyAnnotation.class));
  }

  @Override
  public int getChildCount(Object aParent) {
    if (aParent == root) {
      return type == null ? 0 : (int) visibleProperties(type).count();
    } else {
      DataPropertyNode node = (DataPropertyNode) aParent;
      return (int) visibleProperties(node.property.getType()).count();
    }
  }

  @Override
  public boolean isLeaf(Object aNode) {
    if (aNode == root) {
      return type == null || type.getProperties().isEmpty();
    } else {
      DataPropertyNode node = (DataPropertyNode) aNode;
      // Only properties whose type is a data object type can be expanded; all others are leaves.
      return !node.property.getType().isDataObjectType();
    }
  }

  @Override
  public void valueForPathChanged(TreePath aPath, Object newValue) {
    for (TreeModelListener listener : listeners) {
      listener.treeNodesChanged(new TreeModelEvent(
          this,
          aPath.getParentPath(),
          new int[]{getIndexOfChild(aPath.getParentPath().getLastPathComponent(), aPath.getLastPathComponent())},
          new Object[]{aPath.getLastPathComponent()}
      ));
    }
  }

  @Override
  public int getIndexOfChild(Object aParent, Object aChild) {
    // uses the position of the property among the visible properties of the parent's type
    DataPropertyNode child = (DataPropertyNode) aChild;
    TLcdDataType parentType = aParent == root ? type : ((DataPropertyNode) aParent).property.getType();
    // The result is the child's position among the visible properties, found with indexOf on the
    // property. It is -1 when the child's property is not a visible property of the parent type.
    return visibleProperties(parentType).collect(Collectors.toList()).indexOf(child.property);
  }

  @Override
  public void addTreeModelListener(TreeModelListener l) {
    listeners.add(l);
  }

  @Override
  public void removeTreeModelListener(TreeModelListener l) {
    listeners.remove(l);
  }
}
