/*
 * Holds the fields of one mesh node: record id, flags, an extra int, priority, attribute and
 * texture index, each with a plain getter and setter and no checks. The six KIND_ constants, 0 to
 * 5, are not read here; other code compares them with these fields. accept passes the node to the
 * visitor's visit overload for this type.
 */
package com.luciad.format.object3d.openflight.node;

public class LevelRecord extends MeshNode {
  public static final int KIND_0 = 0;
  public static final int KIND_1 = 1;
  public static final int KIND_2 = 2;
  public static final int KIND_3 = 3;
  public static final int KIND_4 = 4;
  public static final int KIND_5 = 5;

  private int recordId;
  private int flags;
  private int extra;
  private int priority;
  private int attribute;
  private int textureIndex;

  public LevelRecord(Node2 parent) {
    super(parent);
  }

  public int getRecordId() {
    return recordId;
  }

  public void setRecordId(int recordId) {
    this.recordId = recordId;
  }

  public int getFlags() {
    return flags;
  }

  public void setFlags(int flags) {
    this.flags = flags;
  }

  public int getExtra() {
    return extra;
  }

  public void setExtra(int extra) {
    this.extra = extra;
  }

  public int getPriority() {
    return priority;
  }

  public void setPriority(int priority) {
    this.priority = priority;
  }

  public int getAttribute() {
    return attribute;
  }

  public void setAttribute(int attribute) {
    this.attribute = attribute;
  }

  public int getTextureIndex() {
    return textureIndex;
  }

  public void setTextureIndex(int textureIndex) {
    this.textureIndex = textureIndex;
  }

  @Override
  public void accept(NodeVisitor visitor) {
    visitor.visit(this);
  }
}
