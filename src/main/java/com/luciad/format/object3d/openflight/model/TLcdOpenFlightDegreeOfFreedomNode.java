/*
 * Holds the parameters of a degree-of-freedom node in the scene graph. The node's local frame is
 * given by three points: an origin, a point on the x axis and a point in the xy plane. Each of x,
 * y and z translation, pitch, roll and yaw rotation, and x, y and z scale has a minimum, a
 * maximum, a current value and an increment. All of this is plain storage with an int of flags: no
 * setter validates, clamps or relates one value to another. Visitors reach the node through
 * accept, which selects the visitor's overload for this type.
 */
package com.luciad.format.object3d.openflight.model;

public class TLcdOpenFlightDegreeOfFreedomNode extends TLcdOpenFlightGeometryNode {

  /**
   * The nine constants take the consecutive values 0 to 8, one per translation, rotation and scale
   * axis, each group ordered x, y, z or pitch, roll, yaw.
   */
  public static final int FLAGS_X_TRANSLATION_LIMITED = 0;
  public static final int FLAGS_Y_TRANSLATION_LIMITED = 1;
  public static final int FLAGS_Z_TRANSLATION_LIMITED = 2;

  /**
   * These continue the sequence for the three rotation axes.
   */
  public static final int FLAGS_PITCH_ROTATION_LIMITED = 3;
  public static final int FLAGS_ROLL_ROTATION_LIMITED = 4;
  public static final int FLAGS_YAW_ROTATION_LIMITED = 5;

  /**
   * These close the sequence with the three scale axes, reaching 8.
   */
  public static final int FLAGS_X_SCALE_LIMITED = 6;
  public static final int FLAGS_Y_SCALE_LIMITED = 7;
  public static final int FLAGS_Z_SCALE_LIMITED = 8;

  /**
   * The constructor does not set these three arrays, so they stay null until set. Their length is
   * not checked.
   */
  private double[] origin;
  private double[] pointOnXAxis;
  private double[] pointInXYPlane;
  /**
   * The translation values are grouped by axis as min, max, current and increment, with z first.
   * Each starts at 0.0, and no relation is enforced, so min may exceed max and current may lie
   * outside them.
   */
  private double minZ;
  private double maxZ;
  private double currentZ;
  private double zIncrement;
  private double minY;
  private double maxY;
  private double currentY;
  private double yIncrement;
  private double minX;
  private double maxX;
  private double currentX;
  private double xIncrement;
  /**
   * The rotation values follow the same min, max, current and increment pattern for pitch, roll
   * and yaw.
   */
  private double minPitch;
  private double maxPitch;
  private double currentPitch;
  private double pitchIncrement;
  private double minRoll;
  private double maxRoll;
  private double currentRoll;
  private double rollIncrement;
  private double minYaw;
  private double maxYaw;
  private double currentYaw;
  private double yawIncrement;
  /**
   * The scale values also start at 0.0 rather than 1.0 until a setter assigns them.
   */
  private double minZScale;
  private double maxZScale;
  private double currentZScale;
  private double zScaleIncrement;
  private double minYScale;
  private double maxYScale;
  private double currentYScale;
  private double yScaleIncrement;
  private double minXScale;
  private double maxXScale;
  private double currentXScale;
  private double xScaleIncrement;
  /**
   * The flags start at 0 and are only read and written as a whole int.
   */
  private int flags;

  /**
   * Only the parent is passed on to the geometry node constructor; every field of this class keeps
   * its default.
   */
  public TLcdOpenFlightDegreeOfFreedomNode( ILcdOpenFlightNode aParent ) {
    super( aParent );
  }

  /**
   * Returns the stored array itself, so a caller's changes to its elements show up in this node.
   */
  public double[] getOrigin() {
    return origin;
  }

  /**
   * Keeps the given reference as it is, so later changes the caller makes to that array affect
   * this node.
   */
  public void setOrigin( double[] aOrigin ) {
    origin = aOrigin;
  }

  public double[] getPointOnXAxis() {
    return pointOnXAxis;
  }

  public void setPointOnXAxis( double[] aPointOnXAxis ) {
    pointOnXAxis = aPointOnXAxis;
  }

  public double[] getPointInXYPlane() {
    return pointInXYPlane;
  }

  public void setPointInXYPlane( double[] aPointInXYPlane ) {
    pointInXYPlane = aPointInXYPlane;
  }

  public double getMinZ() {
    return minZ;
  }

  public void setMinZ( double aMinZ ) {
    minZ = aMinZ;
  }

  public double getMaxZ() {
    return maxZ;
  }

  public void setMaxZ( double aMaxZ ) {
    maxZ = aMaxZ;
  }

  public double getCurrentZ() {
    return currentZ;
  }

  /**
   * The value is stored unclamped. With minZ 0 and maxZ 10, setCurrentZ(15) still stores 15.
   */
  public void setCurrentZ( double aCurrentZ ) {
    currentZ = aCurrentZ;
  }

  public double getZIncrement() {
    return zIncrement;
  }

  public void setZIncrement( double aZIncrement ) {
    zIncrement = aZIncrement;
  }

  public double getMinY() {
    return minY;
  }

  public void setMinY( double aMinY ) {
    minY = aMinY;
  }

  public double getMaxY() {
    return maxY;
  }

  public void setMaxY( double aMaxY ) {
    maxY = aMaxY;
  }

  public double getCurrentY() {
    return currentY;
  }

  public void setCurrentY( double aCurrentY ) {
    currentY = aCurrentY;
  }

  public double getYIncrement() {
    return yIncrement;
  }

  public void setYIncrement( double aYIncrement ) {
    yIncrement = aYIncrement;
  }

  public double getMinX() {
    return minX;
  }

  public void setMinX( double aMinX ) {
    minX = aMinX;
  }

  public double getMaxX() {
    return maxX;
  }

  public void setMaxX( double aMaxX ) {
    maxX = aMaxX;
  }

  public double getCurrentX() {
    return currentX;
  }

  public void setCurrentX( double aCurrentX ) {
    currentX = aCurrentX;
  }

  public double getXIncrement() {
    return xIncrement;
  }

  public void setXIncrement( double aXIncrement ) {
    xIncrement = aXIncrement;
  }

  public double getMinPitch() {
    return minPitch;
  }

  public void setMinPitch( double aMinPitch ) {
    minPitch = aMinPitch;
  }

  public double getMaxPitch() {
    return maxPitch;
  }

  public void setMaxPitch( double aMaxPitch ) {
    maxPitch = aMaxPitch;
  }

  public double getCurrentPitch() {
    return currentPitch;
  }

  /**
   * Like the other current values, this is not checked against minPitch or maxPitch.
   */
  public void setCurrentPitch( double aCurrentPitch ) {
    currentPitch = aCurrentPitch;
  }

  public double getPitchIncrement() {
    return pitchIncrement;
  }

  public void setPitchIncrement( double aPitchIncrement ) {
    pitchIncrement = aPitchIncrement;
  }

  public double getMinRoll() {
    return minRoll;
  }

  public void setMinRoll( double aMinRoll ) {
    minRoll = aMinRoll;
  }

  public double getMaxRoll() {
    return maxRoll;
  }

  public void setMaxRoll( double aMaxRoll ) {
    maxRoll = aMaxRoll;
  }

  public double getCurrentRoll() {
    return currentRoll;
  }

  public void setCurrentRoll( double aCurrentRoll ) {
    currentRoll = aCurrentRoll;
  }

  public double getRollIncrement() {
    return rollIncrement;
  }

  public void setRollIncrement( double aRollIncrement ) {
    rollIncrement = aRollIncrement;
  }

  public double getMinYaw() {
    return minYaw;
  }

  public void setMinYaw( double aMinYaw ) {
    minYaw = aMinYaw;
  }

  public double getMaxYaw() {
    return maxYaw;
  }

  public void setMaxYaw( double aMaxYaw ) {
    maxYaw = aMaxYaw;
  }

  public double getCurrentYaw() {
    return currentYaw;
  }

  public void setCurrentYaw( double aCurrentYaw ) {
    currentYaw = aCurrentYaw;
  }

  public double getYawIncrement() {
    return yawIncrement;
  }

  public void setYawIncrement( double aYawIncrement ) {
    yawIncrement = aYawIncrement;
  }

  public double getMinZScale() {
    return minZScale;
  }

  public void setMinZScale( double aMinZScale ) {
    minZScale = aMinZScale;
  }

  public double getMaxZScale() {
    return maxZScale;
  }

  public void setMaxZScale( double aMaxZScale ) {
    maxZScale = aMaxZScale;
  }

  public double getCurrentZScale() {
    return currentZScale;
  }

  public void setCurrentZScale( double aCurrentZScale ) {
    currentZScale = aCurrentZScale;
  }

  public double getZScaleIncrement() {
    return zScaleIncrement;
  }

  public void setZScaleIncrement( double aZScaleIncrement ) {
    zScaleIncrement = aZScaleIncrement;
  }

  public double getMinYScale() {
    return minYScale;
  }

  public void setMinYScale( double aMinYScale ) {
    minYScale = aMinYScale;
  }

  public double getMaxYScale() {
    return maxYScale;
  }

  public void setMaxYScale( double aMaxYScale ) {
    maxYScale = aMaxYScale;
  }

  public double getCurrentYScale() {
    return currentYScale;
  }

  public void setCurrentYScale( double aCurrentYScale ) {
    currentYScale = aCurrentYScale;
  }

  public double getYScaleIncrement() {
    return yScaleIncrement;
  }

  public void setYScaleIncrement( double aYScaleIncrement ) {
    yScaleIncrement = aYScaleIncrement;
  }

  public double getMinXScale() {
    return minXScale;
  }

  public void setMinXScale( double aMinXScale ) {
    minXScale = aMinXScale;
  }

  public double getMaxXScale() {
    return maxXScale;
  }

  public void setMaxXScale( double aMaxXScale ) {
    maxXScale = aMaxXScale;
  }

  public double getCurrentXScale() {
    return currentXScale;
  }

  /**
   * The current scale may be set outside minXScale and maxXScale, or to 0.0, without complaint.
   */
  public void setCurrentXScale( double aCurrentXScale ) {
    currentXScale = aCurrentXScale;
  }

  public double getXScaleIncrement() {
    return xScaleIncrement;
  }

  public void setXScaleIncrement( double aXScaleIncrement ) {
    xScaleIncrement = aXScaleIncrement;
  }


  /**
   * Returns the int exactly as last set, or 0.
   */
  public int getFlags() {
    return flags;
  }

  /**
   * Replaces the whole int at once, so changing one flag means passing the full new value.
   */
  public void setFlags( int aFlags ) {
    flags = aFlags;
  }

  /**
   * Calls the visitor's overload for this type. By default that overload goes on to the geometry
   * node overload, then the plain node overload, and finally visits the children.
   */
  @Override
  public void accept( ALcdOpenFlightSceneVisitor aVisitor ) {
    aVisitor.visit( this );
  }
}
