/*
 * Holds one node of a BINZ leaf tree: its type, its feature id and two absolute byte offsets into
 * the leaf data. The first offset is where the next sibling starts, which also ends this node's
 * children; the second is where its payload starts. Everything is final except the child list,
 * which BinzGeometryDecoder sets after reading the children.
 */
package com.luciad.internal.format.bim;

import java.util.List;

/**
 * A node in the tree structure of a BINZ file.
 * Allows assigning children to node after the fact.
 */
public class BinzNode {
  private final BinzNodeType type;
  private final int featureId;
  private final long nextSiblingOffset;
  private final long dataOffset;
  /**
   * Null until setChildren is called. hasChildren treats null and empty alike, but getChildren
   * returns the null as it is.
   */
  private List<BinzNode> children = null;

  public BinzNode(BinzNodeType aType, int aFeatureId, long aNextSiblingOffset, long aDataOffset) {
    this.type = aType;
    this.featureId = aFeatureId;
    this.nextSiblingOffset = aNextSiblingOffset;
    this.dataOffset = aDataOffset;
  }

  public int getFeatureId() {
    return featureId;
  }

  public BinzNodeType getType() {
    return type;
  }

  public long getNextSiblingOffset() {
    return nextSiblingOffset;
  }

  public boolean hasChildren() {
    return this.children != null && !this.children.isEmpty();
  }

  public List<BinzNode> getChildren() {
    return this.children;
  }

  public long getDataOffset() {
    return dataOffset;
  }

  public void setChildren(List<BinzNode> aChildren) {
    this.children = aChildren;
  }

  public String toTreeString(int aIndentation) {
    StringBuilder stringBuilder = new StringBuilder();
    // One dash is written per depth level, so a grandchild of the node printed at 0 starts with
    // two dashes.
    for (int i = 0; i < aIndentation; i++) {
      stringBuilder.append("-");
    }
    stringBuilder.append(this.toString());
    stringBuilder.append(System.lineSeparator());

    if (hasChildren()) {
      for (BinzNode child : getChildren()) {
        stringBuilder.append(child.toTreeString(aIndentation + 1));
      }
    }
    return stringBuilder.toString();
  }

  @Override
  public String toString() {
    return "TLcdBinzNode{" +
           "type=" + type +
           ",id=" + featureId +
           ",nextSiblingOffset=" + nextSiblingOffset +
           ",dataOffset=" + dataOffset +
           '}';
  }
}
