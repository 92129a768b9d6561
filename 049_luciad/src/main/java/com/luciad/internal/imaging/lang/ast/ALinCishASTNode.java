/*
 * Base of a syntax tree whose nodes hold their children in named, typed slots. Each concrete node
 * class passes in a Descriptor, which is an ordered list of ChildDescriptor slots, and every slot
 * access is checked against it. A slot that does not belong to the node throws
 * IllegalArgumentException. Children are stored per slot in a map that is built on the first add.
 * getChildren flattens them in descriptor order, and that order drives searching, printing,
 * equality and visitor traversal.
 */
package com.luciad.internal.imaging.lang.ast;

import com.luciad.util.ILcdFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ALinCishASTNode {

  /**
   * Ordered slots this node may fill, fixed at construction; checkChild and getChildren both walk
   * it.
   */
  private final Descriptor descriptor;
  /**
   * Maps each slot to its child list. It stays null until the first non-null child is added, and
   * the readers treat null as no children.
   */
  private Map<ChildDescriptor, List<ALinCishASTNode>> children;

  protected ALinCishASTNode(Descriptor aDescriptor) {
    this.descriptor = aDescriptor;
  }

  /**
   * Depth-first, pre-order search: each child is tested before its own subtree, and the first
   * match wins. A null filter returns null.
   */
  public ALinCishASTNode findChild(ILcdFilter<ALinCishASTNode> aFilter) {
    if (aFilter == null) return null;
    List<ALinCishASTNode> children = this.getChildren();
    for (int i = 0; i < children.size(); i++) {
      ALinCishASTNode child = children.get(i);
      if (child != null) {
        if (aFilter.accept(child)) {
          return child;
        }
        ALinCishASTNode found = child.findChild(aFilter);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  /**
   * Type search built on the filter search. It returns null when nothing matches, since Class.cast
   * passes null through.
   */
  public <T extends ALinCishASTNode> T findChild(final Class<T> aClass) {
    ALinCishASTNode node = findChild(new ILcdFilter() {
      @Override
      public boolean accept(Object aObject) {
        return aClass.isInstance(aObject);
      }
    });
    return aClass.cast(node);
  }

  /**
   * Returns the first child in this node's slot if the slot is filled; otherwise it searches each
   * child's subtree for that slot, in order. getChildren checks the slot against the descriptor of
   * each node it is called on.
   */
  public <T extends ALinCishASTNode> T findChild(ChildDescriptor<T> aDescriptor) {
    if (aDescriptor == null) return null;
    List<T> children = getChildren(aDescriptor);
    if (children == null || children.isEmpty()) {
      List<ALinCishASTNode> children1 = this.getChildren();
      for (int i = 0; i < children1.size(); i++) {
        ALinCishASTNode child = children1.get(i);
        if (child != null) {
          T found = child.findChild(aDescriptor);
          if (found != null) {
            return found;
          }
        }
      }
      return null;
    } else {
      return children.get(0);
    }
  }

  public <T extends ALinCishASTNode> void addChildren(ChildDescriptor<T> aName, List<T> aNode) {
    for (int i = 0; i < aNode.size(); i++) {
      T node = aNode.get(i);
      addChild(aName, node);
    }
  }

  /**
   * The slot is checked before the null test, so an unknown slot throws even for a null node. A
   * null node is dropped and leaves the slot unchanged.
   */
  public <T extends ALinCishASTNode> void addChild(ChildDescriptor<T> aName, T aNode) {
    checkChild(aName);
    if (aNode == null) {
      return;
    }
    if (children == null) {
      children = new HashMap<ChildDescriptor, List<ALinCishASTNode>>();
    }
    List<ALinCishASTNode> nodes = children.get(aName);
    if (nodes == null) {
      nodes = new ArrayList<ALinCishASTNode>(2);
      children.put(aName, nodes);
    }
    nodes.add(aNode);
  }

  /**
   * Clears the slot, then adds the node. Passing null leaves the slot empty, which is how
   * constructors leave optional slots unset.
   */
  public <T extends ALinCishASTNode> void setChild(ChildDescriptor<T> aDescriptor, T aNode) {
    clearChildren(aDescriptor);
    addChild(aDescriptor, aNode);
  }

  private <T extends ALinCishASTNode> void clearChildren(ChildDescriptor<T> aDescriptor) {
    checkChild(aDescriptor);
    if (children != null) {
      List<ALinCishASTNode> nodes = children.get(aDescriptor);
      if (nodes != null) {
        nodes.clear();
      }
    }
  }

  private void checkChild(ChildDescriptor aDescriptor) {
    for (int i = 0; i < descriptor.size(); i++) {
      ChildDescriptor childDescriptor = descriptor.get(i);
      if (childDescriptor.equals(aDescriptor)) {
        return;
      }
    }
    throw new IllegalArgumentException(String.format("%s is not a child of node %s", aDescriptor, getClass().getSimpleName()));
  }

  /**
   * Builds a new list in descriptor slot order, whatever order the slots were filled in. Within a
   * slot, nodes keep insertion order.
   */
  public List<ALinCishASTNode> getChildren() {
    if (children != null) {
      List<ALinCishASTNode> result = new ArrayList<ALinCishASTNode>();
      for (int i = 0; i < descriptor.size(); i++) {
        ChildDescriptor<ALinCishASTNode> childDescriptor = descriptor.get(i);
        result.addAll(getChildren(childDescriptor));
      }
      return result;
    } else {
      return Collections.emptyList();
    }
  }

  /**
   * Returns the node's own stored list, not a copy, so changes made through it change this node.
   * The cast is unchecked.
   */
  public <T extends ALinCishASTNode> List<T> getChildren(ChildDescriptor<T> aName) {
    checkChild(aName);
    List<ALinCishASTNode> nodes = children == null ? null : children.get(aName);
    return nodes == null ? Collections.<T>emptyList() : (List<T>) nodes;
  }

  public <T extends ALinCishASTNode> T getChild(ChildDescriptor<T> aName) {
    checkChild(aName);
    List<ALinCishASTNode> nodes = children == null ? null : children.get(aName);
    return (nodes != null && !nodes.isEmpty()) ? (T) nodes.get(0) : null;
  }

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

  public abstract void accept(ALinCishVisitor aVisitor);

  @Override
  public String toString() {
    // Prints the class name, then each child's text indented two spaces per line, and cuts the
    // final newline. For example, node A with leaf children B and C gives "A\n  B\n  C".
    StringBuilder ret = new StringBuilder();
    ret.append(this.getClass().getSimpleName()).append('\n');
    List<ALinCishASTNode> children = this.getChildren();
    for (int i = 0; i < children.size(); i++) {
      ALinCishASTNode child = children.get(i);
      appendPrefixedString("  ", String.valueOf(child), ret);
    }
    ret.setLength(ret.length() - 1);
    return ret.toString();
  }

  /**
   * Nodes are equal when their flattened children are equal, recursively, and their descriptors
   * hold the same slot objects in the same order. The concrete class is not compared.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof ALinCishASTNode)) return false;

    ALinCishASTNode that = (ALinCishASTNode) o;

    List<ALinCishASTNode> myChildren = getChildren();
    List<ALinCishASTNode> otherChildren = that.getChildren();

    if (myChildren != null ? !myChildren.equals(otherChildren) : otherChildren != null) return false;
    if (!descriptor.equals(that.descriptor)) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = descriptor.hashCode();
    result = 31 * result + getChildren().hashCode();
    return result;
  }

  /**
   * String.split drops trailing empty strings, so "x\ny\n" with prefix "  " appends "  x\n  y\n".
   */
  public static void appendPrefixedString(String aPrefix, String aStr, StringBuilder aBuilder) {
    String[] split = aStr.split("\n");
    for (int i = 0; i < split.length; i++) {
      String s = split[i];
      aBuilder.append(aPrefix).append(s).append('\n');
    }
  }

  protected static <T extends ALinCishASTNode> ChildDescriptor<T> createChildDescriptor(String aName, Class<T> aType) {
    return new ChildDescriptor<T>(aName, aType);
  }

  /**
   * Named, typed slot. It keeps Object's equals and hashCode, so it is matched by identity both as
   * a map key and in checkChild.
   */
  public static class ChildDescriptor<T extends ALinCishASTNode> {
    private final String fName;
    private final Class<T> type;

    private ChildDescriptor(String aName, Class<T> aType) {
      fName = aName;
      type = aType;
    }

    public String getName() {
      return fName;
    }

    public Class getType() {
      return type;
    }

    @Override
    public String toString() {
      return fName + "/" + type.getSimpleName();
    }
  }

  /**
   * Slot list whose order fixes child order; each slot is stored under the erased element type
   * through an unchecked cast.
   */
  public static class Descriptor extends ArrayList<ChildDescriptor<ALinCishASTNode>> {
    protected Descriptor(ChildDescriptor<? extends ALinCishASTNode>... aChildren) {
      for (int i = 0; i < aChildren.length; i++) {
        ChildDescriptor<?> child = aChildren[i];
        //noinspection unchecked
        this.add((ChildDescriptor<ALinCishASTNode>) child);
      }
    }
  }

  public List<ChildDescriptor<ALinCishASTNode>> getChildDescriptors() {
    return Collections.unmodifiableList(descriptor);
  }
}
