/*
 * Holds the attribute values read for one mesh node: flags, record id, priority, attribute,
 * texture and material indices, a light mode and two float scale factors, each behind a plain
 * getter and setter. Fields start at 0 and change only through the setters, with no checks or
 * conversions. accept passes the node to the visitor's visit overload for this type.
 */
package com.luciad.format.object3d.openflight.node;

public class AttributeRecord extends MeshNode {
  /**
   * Six int constants with the values 1 to 6. No code in this class reads them, so any meaning
   * comes from the code that compares them with these fields.
   */
  public static final int VALUE_1 = 1;
  public static final int VALUE_2 = 2;
  public static final int VALUE_3 = 3;
  public static final int VALUE_4 = 4;
  public static final int VALUE_5 = 5;
  public static final int VALUE_6 = 6;

  private int flags;
  private int recordId;
  private int priority;
  private int attribute;
  private int textureIndex;
  private int materialIndex;
  private int lightMode;
  private float scaleX;
  private float scaleY;

  public AttributeRecord(Node2 parent) {
    super(parent);
  }

  public int getFlags() {
    return flags;
  }

  public void setFlags(int flags) {
    this.flags = flags;
  }

  public int getRecordId() {
    return recordId;
  }

  public void setRecordId(int recordId) {
    this.recordId = recordId;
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

  public int getMaterialIndex() {
    return materialIndex;
  }

  public void setMaterialIndex(int materialIndex) {
    this.materialIndex = materialIndex;
  }

  public int getLightMode() {
    return lightMode;
  }

  public void setLightMode(int lightMode) {
    this.lightMode = lightMode;
  }

  public float getScaleX() {
    return scaleX;
  }

  public void setScaleX(float scaleX) {
    this.scaleX = scaleX;
  }

  public float getScaleY() {
    return scaleY;
  }

  public void setScaleY(float scaleY) {
    this.scaleY = scaleY;
  }

  @Override
  public void accept(NodeVisitor visitor) {
    visitor.visit(this);
  }
}
