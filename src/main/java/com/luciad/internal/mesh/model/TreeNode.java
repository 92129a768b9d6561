/*
 * Generic tree node holding a payload, a fixed parent link and children. Children are found or
 * created by payload equality, and height is cached until this node's children change. printTree
 * renders the subtree as indented text lines.
 */
package com.luciad.internal.mesh.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;

/**
 * Represents a node in a tree.
 *
 */
public class TreeNode<P> {

  /**
   * findOrAddChild iterates and adds while holding the list's lock, so concurrent calls add the
   * same payload only once.
   */
  private final List<TreeNode<P>> children = Collections.synchronizedList(new ArrayList<TreeNode<P>>());
  private final TreeNode<P> parent;
  private P payload;
  /**
   * Null means the height must be recomputed. findOrAddChild and clearChildren reset it, but only
   * on this node.
   */
  private Integer cachedHeight = null;

  public TreeNode() {
    this(null, null);
  }

  public TreeNode(P aPayload, TreeNode<P> aParent) {
    payload = aPayload;
    parent = aParent;
  }

  public void setPayload(P aPayload) {
    payload = aPayload;
  }

  public P getPayload() {
    return payload;
  }

  public TreeNode<P> getParent() {
    return parent;
  }

  public List<TreeNode<P>> getChildren() {
    // A read-only view over the live synchronized list.
    return Collections.unmodifiableList(children);
  }

  /**
   * Searches among the sub nodes for the first node whose payload is equal to {@code aPayload} and returns it,
   * or if not found it creates a new child and returns that.
   */
  public TreeNode<P> findOrAddChild(P aPayload) {
    synchronized (children) {
      for (TreeNode<P> child: children) {
        // Objects.equals also matches null payloads.
        if (Objects.equals(child.payload, aPayload)) {
          return child;
        }
      }

      TreeNode<P> child = new TreeNode<>(aPayload, this);
      children.add(child);
      cachedHeight = null;
      return child;
    }
  }

  @Override
  public String toString() {
    return "TLcdTreeNode{" +
           "fPayload=" + payload +
           '}';
  }

  /**
   * Equality and hashing look only at the payload. Two nodes at different places in the tree with
   * equal payloads are therefore equal.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    TreeNode<?> that = (TreeNode<?>) o;
    return Objects.equals(payload, that.payload);
  }

  @Override
  public int hashCode() {
    return Objects.hash(payload);
  }

  public void clearChildren() {
    children.clear();
    cachedHeight = null;
  }

  public boolean hasOnlyLeafChildren() {
    // A leaf gives false, since it has no children.
    return !isLeaf() && children.stream().allMatch(TreeNode::isLeaf);
  }

  private boolean isLeaf() {
    return children.isEmpty();
  }

  public synchronized int getHeight() {
    if (cachedHeight == null) {
      // A leaf gets 1 + -1 = 0, and a node whose deepest child is a leaf gets 1.
      cachedHeight = 1 + children.stream().mapToInt(TreeNode::getHeight).max().orElse(-1);
    }
    return cachedHeight;
  }

  public void printTree(Consumer<String> aMsgConsumer) {
    printSubtree("", true, aMsgConsumer);
  }

  private void printSubtree(String aIndentation, boolean aLastChild, Consumer<String> aMsgConsumer) {
    // The root is drawn with "─", a last child with "╰", and any other child with "├".
    aMsgConsumer.accept(aIndentation + (aIndentation.isEmpty() ? "─" : (aLastChild ? "╰" : "├")) + "─＜" + payload + "＞");

    // Under a non-last child a vertical bar is kept, so later siblings still connect to the line
    // above.
    final String localIndentation = aIndentation + (aLastChild ? " " : "│") + "   ";
    final int numOfChildren = children.size();
    for (int i = 0; i < numOfChildren; i++) {
      children.get(i).printSubtree(localIndentation, i == numOfChildren - 1, aMsgConsumer);
    }
  }
}
