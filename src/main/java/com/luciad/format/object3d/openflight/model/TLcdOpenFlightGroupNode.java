/*
 * Adds group attributes (priority, flags, effect IDs, significance, layer code and loop timing) as
 * plain fields on top of the inherited geometry-node behaviour. Face children of a group are
 * therefore still turned into a mesh. Setters store values unchecked, and accept dispatches to the
 * visitor's group overload.
 */
package com.luciad.format.object3d.openflight.model;

/**
 * Object node in the OpenFlight scene hierarchy corresponding to a group.
 */
public class TLcdOpenFlightGroupNode extends TLcdOpenFlightGeometryNode {
        
  //Flags
  public static final int FLAGS_FORWARD_ANIMATION = 1;
  public static final int FLAGS_SWING_ANIMATION = 2;
  public static final int FLAGS_BOUNDING_BOX_FOLLOWS = 3;
  public static final int FLAGS_FREEZE_BOUNDING_BOX = 4;
  public static final int FLAGS_DEFAULT_PARENT = 5;
  public static final int FLAGS_BACKWARD_ANIMATION = 6;

  private int relativePriority;
  /**
   * Stored as one int; this class does not interpret it through the FLAGS_ constants, which start
   * at 1 here rather than at 0 as in the face node.
   */
  private int flags;
  private int specialEffectID1;
  private int specialEffectID2;
  private int significance;
  private int layerCode;
  /**
   * The loop count and both durations are kept exactly as set, with no range check.
   */
  private int loopCount;
  private float loopDuration;
  private float lastFrameDuration;        

  public TLcdOpenFlightGroupNode(ILcdOpenFlightNode aParent) {
    super(aParent);
  }

  public int getRelativePriority() {
    return relativePriority;
  }

  public void setRelativePriority(int aRelativePriority) {
    this.relativePriority = aRelativePriority;
  }

  public int getFlags() {
    return flags;
  }

  public void setFlags(int aFlags) {
    this.flags = aFlags;
  }

  public int getSpecialEffectID1() {
    return specialEffectID1;
  }

  public void setSpecialEffectID1(int aSpecialEffectID1) {
    specialEffectID1 = aSpecialEffectID1;
  }

  public int getSpecialEffectID2() {
    return specialEffectID2;
  }

  public void setSpecialEffectID2(int aSpecialEffectID2) {
    specialEffectID2 = aSpecialEffectID2;
  }

  public int getSignificance() {
    return significance;
  }

  public void setSignificance(int aSignificance) {
    this.significance = aSignificance;
  }

  public int getLayerCode() {
    return layerCode;
  }

  public void setLayerCode(int aLayerCode) {
    this.layerCode = aLayerCode;
  }

  public int getLoopCount() {
    return loopCount;
  }

  public void setLoopCount(int aLoopCount) {
    this.loopCount = aLoopCount;
  }

  public float getLoopDuration() {
    return loopDuration;
  }

  public void setLoopDuration(float aLoopDuration) {
    loopDuration = aLoopDuration;
  }

  public float getLastFrameDuration() {
    return lastFrameDuration;
  }

  public void setLastFrameDuration(float aLastFrameDuration) {
    this.lastFrameDuration = aLastFrameDuration;
  }

  @Override
  public void accept(ALcdOpenFlightSceneVisitor aVisitor) {
    // This overrides the geometry node's accept, so Java picks the visitor's group overload at
    // compile time.
    aVisitor.visit(this);
  }
}
