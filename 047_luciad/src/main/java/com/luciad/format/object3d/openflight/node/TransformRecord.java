/*
 * Holds a mesh node's placement values as separate fields: X, Y and Z translation, rotationH,
 * rotationP and rotationR, a single scale, plus priority, attribute and record id. The values are
 * only stored. Nothing here combines them into a matrix or checks their ranges.
 */
package com.luciad.format.object3d.openflight.node;

public class TransformRecord extends MeshNode {
  /**
   * FLAG_0 and FLAG_2 are not read in this class.
   */
  public static final int FLAG_0 = 0;
  public static final int FLAG_2 = 2;

  private double translationX;
  private double translationY;
  private int priority;
  private int attribute;
  private int recordId;
  private double translationZ;
  /**
   * The rotation values are stored as given, with no unit conversion.
   */
  private double rotationH;
  private double rotationP;
  private double rotationR;
  /**
   * Defaults to 0.0, not 1.0, until setScale is called, so code that applies it must set it first.
   */
  private double scale;

  public TransformRecord(Node2 parent) {
    super(parent);
  }

  public double getTranslationX() {
    return translationX;
  }

  public void setTranslationX(double translationX) {
    this.translationX = translationX;
  }

  public double getTranslationY() {
    return translationY;
  }

  public void setTranslationY(double translationY) {
    this.translationY = translationY;
  }

  public double getTranslationZ() {
    return translationZ;
  }

  public void setTranslationZ(double translationZ) {
    this.translationZ = translationZ;
  }

  public double getRotationH() {
    return rotationH;
  }

  public void setRotationH(double rotationH) {
    this.rotationH = rotationH;
  }

  public double getRotationP() {
    return rotationP;
  }

  public void setRotationP(double rotationP) {
    this.rotationP = rotationP;
  }

  public double getRotationR() {
    return rotationR;
  }

  public void setRotationR(double rotationR) {
    this.rotationR = rotationR;
  }

  public double getScale() {
    return scale;
  }

  public void setScale(double scale) {
    this.scale = scale;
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

  public int getRecordId() {
    return recordId;
  }

  public void setRecordId(int recordId) {
    this.recordId = recordId;
  }

  @Override
  public void accept(NodeVisitor visitor) {
    visitor.visit(this);
  }
}
