package com.luciad.internal.imaging.lang.ast;

import com.luciad.util.ILcdFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Abstract node in the abstract syntax tree.
 */
public abstract class ALinCishASTNode {

  /**
   * The descriptor fixes which child slots this node accepts and the order getChildren returns
   * them in.
   */
  private final Descriptor descriptor;
  /**
   * Stays null until the first non-null child is added, so leaf nodes allocate no map.
   */
  private Map<ChildDescriptor, List<ALinCishASTNode>> children;

  protected ALinCishASTNode(Descriptor aDescriptor) {
    descriptor = aDescriptor;
  }

  /**
   * Searches recursively for a node within this node tree, satisfying the filter.
   * The search will start searching the children first and using a depth-first approach.
   */
  public ALinCishASTNode findChild(ILcdFilter<ALinCishASTNode> aFilter) {
    // A null filter matches nothing, so the search yields null rather than failing.
    if (aFilter == null) {
      return null;
    }

    List<ALinCishASTNode> children = getChildren();
    for (int i = 0; i < children.size(); i++) {
      ALinCishASTNode child = children.get(i);
      if (child != null) {
        if (aFilter.accept(child)) {
          return child;
        }
        // Depth-first, pre-order: a child is tested before its own subtree, and the first match in
        // descriptor order wins.
        ALinCishASTNode found = child.findChild(aFilter);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  /**
   * Searches recursively for a node within this node tree, that is an instance of the given
   * <code>aClass</code>.
   * The search will start searching the children first and using a depth-first approach.
   */
  public <T extends ALinCishASTNode> T findChild(final Class<T> aClass) {
    ALinCishASTNode node = findChild(new ILcdFilter<ALinCishASTNode>() {
      @Override
      public boolean accept(ALinCishASTNode aObject) {
        return aClass.isInstance(aObject);
      }
    });
    // The filter only accepts instances of aClass, so this cast cannot fail; a null result passes
    // through unchanged.
    return aClass.cast(node);
  }

  /**
   * Add the children represented by the list with the given name.
   */
  public <T extends ALinCishASTNode> void addChildren(ChildDescriptor<T> aName, List<T> aNode) {
    for (int i = 0; i < aNode.size(); i++) {
      T node = aNode.get(i);
      addChild(aName, node);
    }
  }

  /**
   * Add a new node as a child with the given name.
   */
  public <T extends ALinCishASTNode> void addChild(ChildDescriptor<T> aName, T aNode) {
    // The descriptor is checked before the null test, so an unknown slot throws even when aNode is
    // null.
    checkChild(aName);
    // Null children are dropped silently; callers may pass optional parts straight through.
    if (aNode == null) {
      return;
    }

    if (children == null) {
      children = new HashMap<ChildDescriptor, List<ALinCishASTNode>>();
    }
    List<ALinCishASTNode> childList = children.get(aName);
    if (childList == null) {
      childList = new ArrayList<ALinCishASTNode>(2);
      children.put(aName, childList);
    }

    childList.add(aNode);
    // Not called when a null child is dropped; setChild with null still clears the slot without
    // calling it.
    onChildChanged(aName);
  }

  /**
   * Replaces the existing child represented by the given name, with the child represented by the
   * given node and name.
   */
  public <T extends ALinCishASTNode> void setChild(ChildDescriptor<T> aDescriptor, T aNode) {
    // Clearing first gives replace semantics; a null aNode leaves the slot empty.
    removeChildren(aDescriptor);
    addChild(aDescriptor, aNode);
  }

  /**
   * Removes all the children with the given name.
   */
  private <T extends ALinCishASTNode> void removeChildren(ChildDescriptor<T> aDescriptor) {
    checkChild(aDescriptor);
    if (children != null) {
      List<ALinCishASTNode> childList = children.get(aDescriptor);
      if (childList != null) {
        // The list is cleared rather than removed, so lists earlier returned by
        // getChildren(descriptor) see the change.
        childList.clear();
      }
    }
  }

  /**
   * Called after a child with the given name has been added.
   */
  protected void onChildChanged(ChildDescriptor aDescriptor) {
  }

  private void checkChild(ChildDescriptor aDescriptor) {
    for (int i = 0; i < descriptor.size(); i++) {
      ChildDescriptor childDescriptor = descriptor.get(i);
      // ChildDescriptor does not override equals, so this compares identity; only the shared
      // static constants match.
      if (childDescriptor.equals(aDescriptor)) {
        return;
      }
    }
    // Thrown for any descriptor not listed in this node's Descriptor; the example message reads
    // "Size/ALinCishExpression is not a child of node TLinCishCallExpression".
    throw new IllegalArgumentException(
        String.format("%s is not a child of node %s", aDescriptor, getClass().getSimpleName())
    );
  }

  /**
   * Returns the direct children of this node, in the order of the descriptor.
   */
  public List<ALinCishASTNode> getChildren() {
    if (children != null) {
      // A fresh list each call, ordered by descriptor slot then insertion order, so callers may
      // change it without touching the tree.
      List<ALinCishASTNode> childList = new ArrayList<ALinCishASTNode>();
      for (int i = 0; i < descriptor.size(); i++) {
        ChildDescriptor<ALinCishASTNode> childDescriptor = descriptor.get(i);
        childList.addAll(getChildren(childDescriptor));
      }
      return childList;
    } else {
      return Collections.emptyList();
    }
  }

  /**
   * Returns the list of children, represented by the given node and name.
   * The list will be cast according to the supplied child descriptor.
   * This method does not process the complete AST.
   */
  public <T extends ALinCishASTNode> List<T> getChildren(ChildDescriptor<T> aName) {
    checkChild(aName);
    List<ALinCishASTNode> childList = children == null ? null : children.get(aName);
    // Returns the backing list itself, not a copy, so changes to it write into the tree.
    return childList == null ? Collections.<T>emptyList() : (List<T>) childList;
  }

  /**
   * Returns the first child node with the given name. If there is no node with the given name, then this method will return null.
   * The node will be cast according to the supplied child descriptor.
   */
  public <T extends ALinCishASTNode> T getChild(ChildDescriptor<T> aName) {
    checkChild(aName);
    List<ALinCishASTNode> childList = children == null ? null : children.get(aName);
    // Only the first entry of a multi-valued slot is returned.
    return childList == null || childList.isEmpty() ? null : (T) childList.get(0);
  }

  /**
   * Returns the number of children, directly below this node.
   */
  public int getChildCount() {
    int count = 0;
    if (children != null) {
      for (List<ALinCishASTNode> nodes : children.values()) {
        if (nodes != null) {
          count += nodes.size();
        }
      }
    }

    return count;
  }

  /**
   * @param aVisitor the visitor accepting this node
   */
  public abstract void accept(ALinCishVisitor aVisitor);

  /**
   * Creates a string representation of this node. This method processes the complete AST.
   */
  @Override
  public String toString() {
    StringBuilder ret = new StringBuilder();
    ret.append(getClass().getSimpleName()).append('\n');
    List<ALinCishASTNode> children = getChildren();
    for (int i = 0; i < children.size(); i++) {
      ALinCishASTNode child = children.get(i);
      appendPrefixedString("  ", String.valueOf(child), ret);
    }
    // When the node has no children only its class name plus '\n' was appended, so this always has
    // one character to remove.
    ret.setLength(ret.length() - 1); // Remove the terminating newline char
    return ret.toString();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof ALinCishASTNode)) {
      return false;
    }

    ALinCishASTNode that = (ALinCishASTNode) o;

    // getChildren never returns null, so the null branch below only guards the comparison form.
    List<ALinCishASTNode> myChildren = getChildren();
    List<ALinCishASTNode> otherChildren = that.getChildren();
    if (myChildren != null ? !myChildren.equals(otherChildren) : otherChildren != null) {
      return false;
    }
    // Node class is not compared: two node types sharing a Descriptor instance and equal children
    // are equal.
    if (!descriptor.equals(that.descriptor)) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    int result = descriptor.hashCode();
    // Recurses through the whole subtree, matching equals; deep trees cost the full walk every
    // call.
    result = 31 * result + getChildren().hashCode();
    return result;
  }

  public static void appendPrefixedString(String aPrefix, String aStr, StringBuilder aBuilder) {
    // String.split drops trailing empty strings, so trailing blank lines in aStr are not
    // re-emitted.
    String[] split = aStr.split("\n");
    for (int i = 0; i < split.length; i++) {
      String s = split[i];
      aBuilder.append(aPrefix).append(s).append('\n');
    }
  }

  public static class Descriptor extends ArrayList<ChildDescriptor<ALinCishASTNode>> {
    protected Descriptor(ChildDescriptor<? extends ALinCishASTNode>... aChildren) {
      for (int i = 0; i < aChildren.length; i++) {
        ChildDescriptor<?> child = aChildren[i];
        // The unchecked cast is what lets every slot be stored under one element type;
        // getChildren(descriptor) relies on callers passing the right typed constant.
        add((ChildDescriptor<ALinCishASTNode>) child);
      }
    }
  }

  protected static <T extends ALinCishASTNode> ChildDescriptor<T> createChildDescriptor(String aName, Class<T> aType) {
    return new ChildDescriptor<T>(aName, aType);
  }

  public static class ChildDescriptor<T extends ALinCishASTNode> {
    private final String name;
    private final Class<T> type;

    private ChildDescriptor(String aName, Class<T> aType) {
      name = aName;
      type = aType;
    }

    @Override
    public String toString() {
      // For example, "Size/ALinCishExpression"; used in the checkChild error message.
      return name + "/" + type.getSimpleName();
    }
  }
}
