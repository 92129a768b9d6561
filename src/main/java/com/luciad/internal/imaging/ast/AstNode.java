/*
 * Base class for every syntax-tree node, storing children in per-key lists that are created only
 * when the first child is added. Each subclass passes a fixed ChildKeys list, and every keyed
 * accessor checks its key against that list before touching the map. getChildren flattens the
 * lists in key order, and the search, printing, equality and visitor traversal (accept plus
 * AstVisitor.visitChildren) all build on that order.
 */
package com.luciad.internal.imaging.ast;

import com.luciad.util.ILcdFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AstNode {

  /**
   * Allowed child slots; their order fixes the order of getChildren and hence of printing,
   * equality and traversal.
   */
  private final ChildKeys keys;
  /**
   * Stays null until the first non-null child is added, so childless nodes carry no map.
   */
  private Map<NodeKey, List<AstNode>> childMap;

  protected AstNode(ChildKeys keys) {
    this.keys = keys;
  }

  public <T extends AstNode> void addChildren(NodeKey<T> key, List<T> nodes) {
    int len = nodes.size();
    for (int i = 0; i < len; i++) {
      addChild(key, nodes.get(i));
    }
  }

  /**
   * Depth-first, pre-order search that does not test this node itself: each child is tested, then
   * its own descendants, before the next sibling; a null filter or no match gives null.
   */
  public AstNode findDescendant(ILcdFilter<AstNode> filter) {
    if (filter == null) {
      return null;
    }

    List<AstNode> list = getChildren();
    for (int i = 0; i < list.size(); i++) {
      AstNode astNode = list.get(i);
      if (astNode != null) {
        if (filter.accept(astNode)) {
          return astNode;
        }

        astNode = astNode.findDescendant(filter);
        if (astNode != null) {
          return astNode;
        }
      }
    }

    return null;
  }

  /**
   * Returns the first descendant that is an instance of cls, in findDescendant's order, or null.
   */
  public <T extends AstNode> T findByType(Class<T> cls) {
    return cls.cast(findDescendant(new ChildTypeFilter(this, cls)));
  }

  /**
   * A null key yields null; a non-empty list under key on this node wins with its first entry, and
   * only otherwise are the children searched in getChildren order.
   */
  public <T extends AstNode> T findChild(NodeKey<T> key) {
    if (key == null) {
      return null;
    }
    List<T> list = getChildList(key);
    if (list != null && !list.isEmpty()) {
      return list.get(0);
    }

    // look at the children
    List<AstNode> nodes = getChildren();
    for (int i = 0; i < nodes.size(); i++) {
      AstNode astNode = nodes.get(i);
      if (astNode != null) {
        astNode = astNode.findChild(key);
        if (astNode != null) {
          return (T) astNode;
        }
      }
    }

    return null;
  }

  /**
   * Unlike findChild this never looks below this node; an unknown key throws via checkKey.
   */
  public <T extends AstNode> T getFirstChild(NodeKey<T> key) {
    checkKey(key);
    List<T> list = (List<T>) (childMap == null ? null : childMap.get(key));
    return list == null || list.isEmpty() ? null : list.get(0);
  }

  /**
   * Replaces the slot's contents; a null child leaves the slot empty, because clearChild runs and
   * addChild then ignores null.
   */
  public <T extends AstNode> void setChild(NodeKey<T> key, T child) {
    clearChild(key);
    addChild(key, child);
  }

  /**
   * Appends to the slot, so repeated calls build a list; null children are dropped silently and
   * the hook is not called for them.
   */
  public <T extends AstNode> void addChild(NodeKey<T> key, T child) {
    checkKey(key);
    if (child == null) {
      return;
    }
    if (childMap == null) {
      childMap = new HashMap<NodeKey, List<AstNode>>();
    }
    List<AstNode> nodeList = childMap.get(key);
    if (nodeList == null) {
      nodeList = new ArrayList<AstNode>(2);
      childMap.put(key, nodeList);
    }
    nodeList.add(child);
    // Subclass hook, called after each successful add.
    onChildAdded(key);
  }

  /**
   * Empties the list but keeps it in the map, so getChildCount counts it as zero.
   */
  private <T extends AstNode> void clearChild(NodeKey<T> key) {
    checkKey(key);
    if (childMap != null) {
      List nodeList = childMap.get(key);
      if (nodeList != null) {
        nodeList.clear();
      }
    }
  }

  protected void onChildAdded(NodeKey key) {
  }

  /**
   * Linear scan; NodeKey does not override equals, so only the very key objects listed in
   * ChildKeys pass, and any other key throws IllegalArgumentException naming key and class.
   */
  private void checkKey(NodeKey key) {
    for (int i = 0; i < keys.size(); i++) {
      if (keys.get(i).equals(key)) {
        return;
      }
    }
    throw new IllegalArgumentException(String.format("%s is not a child of node %s", key, getClass().getSimpleName()));
  }

  /**
   * Returns a new list, or an immutable empty list when no child was ever added; for keys
   * ['a','b'] holding [x] and [y, z], the result is [x, y, z].
   */
  public List<AstNode> getChildren() {
    if (childMap != null) {
      List<AstNode> result = new ArrayList<AstNode>();
      for (int i = 0; i < keys.size(); i++) {
        List list = getChildList(keys.get(i));
        result.addAll(list);
      }
      return result;
    } else {
      return Collections.emptyList();
    }
  }

  /**
   * Returns the stored list itself, not a copy, so writes through it change this node.
   */
  public <T extends AstNode> List<T> getChildList(NodeKey<T> key) {
    checkKey(key);
    List<T> result = (List<T>) (childMap == null ? null : childMap.get(key));
    return result == null ? Collections.<T>emptyList() : result;
  }

  public int getChildCount() {
    int count = 0;
    if (childMap != null) {
      for (List<AstNode> nodes : childMap.values()) {
        if (nodes != null) {
          count += nodes.size();
        }
      }
    }
    return count;
  }

  public abstract void accept(AstVisitor visitor);

  @Override
  public String toString() {
    StringBuilder buffer = new StringBuilder();
    buffer.append(getClass().getSimpleName()).append('\n');
    List<AstNode> nodes = getChildren();
    for (int i = 0; i < nodes.size(); i++) {
      AstNode node = nodes.get(i);
      indentInto("  ", String.valueOf(node), buffer);
    }
    // Drops the final newline left by indentInto; a childless node prints just its class name.
    buffer.setLength(buffer.length() - 1);
    return buffer.toString();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof AstNode)) {
      return false;
    }

    AstNode that = (AstNode) o;

    // Nodes are equal when their flattened children and key lists match elementwise; the runtime
    // class is not compared directly.
    List<AstNode> nodeList = this.getChildren();
    List<AstNode> nodeList1 = that.getChildren();
    if (!(nodeList != null ? nodeList.equals(nodeList1) : nodeList1 == null)) {
      return false;
    }
    if (!keys.equals(that.keys)) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    int result;
    result = keys.hashCode();
    // Combines the same two parts that equals compares, so equal nodes hash alike.
    result = 31 * result + getChildren().hashCode();
    return result;
  }

  /**
   * Each line gets the prefix and a trailing newline: prefix "  " and text "a\nb" give "  a\n
   * b\n".
   */
  public static void indentInto(String prefix, String text, StringBuilder buffer) {
    String[] split = text.split("\n");
    for (int i = 0; i < split.length; i++) {
      String s = split[i];
      buffer.append(prefix).append(s).append('\n');
    }
  }

  /**
   * Each call makes a distinct key, so a key must be created once and shared, as the static fields
   * of the subclasses do.
   */
  protected static <T extends AstNode> NodeKey<T> newKey(String name, Class<T> cls) {
    return new NodeKey<T>(name, cls);
  }

  /**
   * Read-only view over this node's keys.
   */
  public List<NodeKey<AstNode>> getChildKeys() {
    return Collections.unmodifiableList(keys);
  }

  public String dump() {
    StringBuilder buffer = new StringBuilder();
    appendTree("", buffer);
    String dump = buffer.toString();
    return dump;
  }

  /**
   * Writes the tree as nested constructor-like text: a parent P with leaf children X and Y gives
   * "new P(\n  new X(x),\n  new Y(y)\n)\n", and a leaf embeds its own toString.
   */
  private void appendTree(String indent, StringBuilder buf) {
    buf.append(indent + "new " + this.getClass().getSimpleName() + "(");
    if (getChildCount() > 0) {
      buf.append('\n');
      for (AstNode child : getChildren()) {
        child.appendTree(indent + "  ", buf);
        // Replaces the child's closing newline with ",\n".
        buf.setLength(buf.length() - 1);
        buf.append(",\n");
      }
      // Removes the last ",\n" before the closing parenthesis.
      buf.setLength(buf.length() - 2);
      buf.append("\n" + indent + ")\n");
    } else {
      buf.append(this).append(")\n");
    }
  }

}
