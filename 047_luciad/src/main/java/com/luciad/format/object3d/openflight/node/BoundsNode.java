/*
 * Stores a set of bounding-volume values for a node in the OpenFlight node tree. Each field is set
 * and read through plain accessors, and nothing in the class computes, checks or relates one value
 * to another, so min, max, center, size and radius stay exactly as the caller set them. Because it
 * extends MeshNode, it also inherits the mesh that MeshNode builds from its FaceNode children. Its
 * accept method routes visitors to visit(BoundsNode), which in NodeVisitor falls back to the
 * MeshNode handler by default.
 */
package com.luciad.format.object3d.openflight.node;

/**
 * A BoundsNode holds bounding volume info.
 */

public class BoundsNode extends MeshNode {

  /**
   * Candidate values for type. setType does not check its argument against them, so any int is
   * stored as given, including one outside 0 to 8.
   */
  public final static int VALUE_0 = 0;
  public final static int VALUE_1 = 1;
  public final static int VALUE_2 = 2;
  public final static int VALUE_3 = 3;
  public final static int VALUE_4 = 4;
  public final static int VALUE_5 = 5;
  public final static int VALUE_6 = 6;
  public final static int VALUE_7 = 7;
  public final static int VALUE_8 = 8;
  /**
   * The three array fields keep the caller's array itself: setters assign the reference and
   * getters return it. A caller that changes an element after setting or getting it therefore
   * changes this node's value too. These fields stay null until set.
   */
  private double[] translation;
  private double[] rotation;
  private double[] scale;
  /**
   * The scalar fields start at the Java default of 0.0, so a field that was never set reads back
   * as zero, and a caller cannot tell an unset bound from a bound of zero.
   */
  private double minZ;
  private double maxZ;
  private double centerX;
  private double centerY;
  private double minY;
  private double maxY;
  private double centerZ;
  private double radius;
  private double minX;
  private double maxX;
  private double sizeX;
  private double sizeY;
  private double sizeZ;
  private double originX;
  private double originY;
  private double originZ;
  /**
   * These are nine separate doubles with no matrix form and no normalization; each accessor reads
   * or writes only its own field.
   */
  private double axisXX;
  private double axisXY;
  private double axisXZ;
  private double axisYX;
  private double axisYY;
  private double axisYZ;
  private double axisZX;
  private double axisZY;
  private double axisZZ;
  private double shiftX;
  private double shiftY;
  private double shiftZ;
  private double pivotX;
  private double pivotY;
  private double pivotZ;
  private double extentX;
  private double extentY;
  /**
   * maxXScale has accessors like the other fields and is not tied to the extent values around it.
   */
  private double maxXScale;
  private double extentZ;
  /**
   * flags is held as a double, not an int, so setFlags accepts fractional values and any bit test
   * would need a cast first.
   */
  private double flags;

  /**
   * type defaults to 0, which equals VALUE_0, until setType is called.
   */
  private int type;

  /**
   * The parent is passed on to the MeshNode constructor. No bounds values are set here, so every
   * field starts as a null array or zero.
   */
  public BoundsNode(Node2 aParent) {
    super(aParent);
  }

  public double[] getTranslation() {
    return translation;
  }

  public void setTranslation(double[] aTranslation) {
    translation = aTranslation;
  }

  public double[] getRotation() {
    return rotation;
  }

  public void setRotation(double[] aRotation) {
    rotation = aRotation;
  }

  public double[] getScale() {
    return scale;
  }

  public void setScale(double[] aScale) {
    scale = aScale;
  }

  public double getMinZ() {
    return minZ;
  }

  public void setMinZ(double aMinZ) {
    minZ = aMinZ;
  }

  public double getMaxZ() {
    return maxZ;
  }

  public void setMaxZ(double aMaxZ) {
    maxZ = aMaxZ;
  }

  public double getCenterX() {
    return centerX;
  }

  public void setCenterX(double aCenterX) {
    centerX = aCenterX;
  }

  public double getCenterY() {
    return centerY;
  }

  public void setCenterY(double aCenterY) {
    centerY = aCenterY;
  }

  public double getMinY() {
    return minY;
  }

  public void setMinY(double aMinY) {
    minY = aMinY;
  }

  public double getMaxY() {
    return maxY;
  }

  public void setMaxY(double aMaxY) {
    maxY = aMaxY;
  }

  public double getCenterZ() {
    return centerZ;
  }

  public void setCenterZ(double aCenterZ) {
    centerZ = aCenterZ;
  }

  public double getRadius() {
    return radius;
  }

  public void setRadius(double aRadius) {
    radius = aRadius;
  }

  public double getMinX() {
    return minX;
  }

  public void setMinX(double aMinX) {
    minX = aMinX;
  }

  public double getMaxX() {
    return maxX;
  }

  public void setMaxX(double aMaxX) {
    maxX = aMaxX;
  }

  public double getSizeX() {
    return sizeX;
  }

  public void setSizeX(double aSizeX) {
    sizeX = aSizeX;
  }

  public double getSizeY() {
    return sizeY;
  }

  public void setSizeY(double aSizeY) {
    sizeY = aSizeY;
  }

  public double getSizeZ() {
    return sizeZ;
  }

  public void setSizeZ(double aSizeZ) {
    sizeZ = aSizeZ;
  }

  public double getOriginX() {
    return originX;
  }

  public void setOriginX(double aOriginX) {
    originX = aOriginX;
  }

  public double getOriginY() {
    return originY;
  }

  public void setOriginY(double aOriginY) {
    originY = aOriginY;
  }

  public double getOriginZ() {
    return originZ;
  }

  public void setOriginZ(double aOriginZ) {
    originZ = aOriginZ;
  }

  public double getAxisXX() {
    return axisXX;
  }

  public void setAxisXX(double aAxisXX) {
    axisXX = aAxisXX;
  }

  public double getAxisXY() {
    return axisXY;
  }

  public void setAxisXY(double aAxisXY) {
    axisXY = aAxisXY;
  }

  public double getAxisXZ() {
    return axisXZ;
  }

  public void setAxisXZ(double aAxisXZ) {
    axisXZ = aAxisXZ;
  }

  public double getAxisYX() {
    return axisYX;
  }

  public void setAxisYX(double aAxisYX) {
    axisYX = aAxisYX;
  }

  public double getAxisYY() {
    return axisYY;
  }

  public void setAxisYY(double aAxisYY) {
    axisYY = aAxisYY;
  }

  public double getAxisYZ() {
    return axisYZ;
  }

  public void setAxisYZ(double aAxisYZ) {
    axisYZ = aAxisYZ;
  }

  public double getAxisZX() {
    return axisZX;
  }

  public void setAxisZX(double aAxisZX) {
    axisZX = aAxisZX;
  }

  public double getAxisZY() {
    return axisZY;
  }

  public void setAxisZY(double aAxisZY) {
    axisZY = aAxisZY;
  }

  public double getAxisZZ() {
    return axisZZ;
  }

  public void setAxisZZ(double aAxisZZ) {
    axisZZ = aAxisZZ;
  }

  public double getShiftX() {
    return shiftX;
  }

  public void setShiftX(double aShiftX) {
    shiftX = aShiftX;
  }

  public double getShiftY() {
    return shiftY;
  }

  public void setShiftY(double aShiftY) {
    shiftY = aShiftY;
  }

  public double getShiftZ() {
    return shiftZ;
  }

  public void setShiftZ(double aShiftZ) {
    shiftZ = aShiftZ;
  }

  public double getPivotX() {
    return pivotX;
  }

  public void setPivotX(double aPivotX) {
    pivotX = aPivotX;
  }

  public double getPivotY() {
    return pivotY;
  }

  public void setPivotY(double aPivotY) {
    pivotY = aPivotY;
  }

  public double getPivotZ() {
    return pivotZ;
  }

  public void setPivotZ(double aPivotZ) {
    pivotZ = aPivotZ;
  }

  public double getExtentX() {
    return extentX;
  }

  public void setExtentX(double aExtentX) {
    extentX = aExtentX;
  }

  public double getExtentY() {
    return extentY;
  }

  public void setExtentY(double aExtentY) {
    extentY = aExtentY;
  }

  public double getMaxXScale() {
    return maxXScale;
  }

  public void setMaxXScale(double aMaxXScale) {
    maxXScale = aMaxXScale;
  }

  public double getExtentZ() {
    return extentZ;
  }

  public void setExtentZ(double aExtentZ) {
    extentZ = aExtentZ;
  }

  public double getFlags() {
    return flags;
  }

  public void setFlags(double aFlags) {
    flags = aFlags;
  }

  public int getType() {
    return type;
  }

  public void setType(int aType) {
    type = aType;
  }

  /**
   * Calling visit(this) with the static type BoundsNode selects NodeVisitor.visit(BoundsNode).
   * Unless a visitor overrides it, that delegates to visit(MeshNode), then visit(BaseNode), then
   * visitNode, which visits the children.
   */
  @Override
  public void accept(NodeVisitor aVisitor) {
    aVisitor.visit(this);
  }
}
