/*
 * Provides the tree behaviour the record classes extend: an ordered child list, a parent link and
 * a string id, with defaults of no meshes and no transform that subclasses can override. Children
 * and parent are stored separately, so addChild does not set the child's parent; callers must set
 * both.
 */
package com.luciad.format.object3d.openflight.node;

import com.luciad.format.object3d.Mesh;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaseNode implements Node2 {
  private List<Node2> children = new ArrayList<Node2>();
  private Node2 parent = null;
  private String nodeId;

  public BaseNode(Node2 parent) {
    this.parent = parent;
  }

  @Override
  public int getChildCount() {
    return children.size();
  }

  @Override
  public Node2 getChild(int index) {
    return children.get(index);
  }

  public void addChild(Node2 child) {
    children.add(child);
  }

  public void setParent(Node2 parent) {
    this.parent = parent;
  }

  @Override
  public Node2 getParent() {
    return parent;
  }

  @Override
  public String getID() {
    return nodeId;
  }

  public void setNodeId(String nodeId) {
    this.nodeId = nodeId;
  }

  @Override
  public String toString() {
    // Prints "null [...]" when no id has been set.
    return getID() + " [" + getClass().getName() + "]";
  }

  @Override
  public List<Mesh> getMeshes() {
    return Collections.emptyList();
  }

  @Override
  public double[] getTransform() {
    return null;
  }

  @Override
  public List<? extends com.luciad.format.object3d.Node2> getChildren() {
    // Returns the field itself, so changes made through this list change this node's children.
    return children;
  }

  @Override
  public void accept(NodeVisitor visitor) {
    visitor.visit(this);
  }
}
