package com.luciad.format.object3d.openflight.model;

/**
 * <p>
 * Class representing an OpenFlight Level Of Detail node. These nodes are used to implement discrete
 * level of detail transitions. When the distance from the viewpoint (defined by the currently set view direction)
 * to the center point defined by this node is inside the range defined by the "Switch In" and "Switch Out" distances,
 * the descendants of this node are considered for display. The "Switch In" distance must be less than the "Switch Out"
 * distance. Nested levels of detail are supported.
 * </p><p>
 * The "transition range" value supports transition effects by determining the extent of the range that the
 * range of the model (LODs must move as a function of viewpoint) will overlap. "Morphing" may be performed
 * within the overlap by varying the vertex positions in the higher resolution model or the alpha value of
 * models at each end.
 * </p>
 *
 */
public class TLcdOpenFlightLevelOfDetailNode extends TLcdOpenFlightGeometryNode {

  /**
   * These flag constants are bit positions, not masks: FLAGS_FREEZE_CENTER is tested with (flags &
   * (1 << 2)), i.e. mask 4.
   */
  public static final int FLAGS_USE_PREVIOUS_SLANT_RANGE = 0;
  public static final int FLAGS_FREEZE_CENTER = 2;

  /**
   * The setters do not check that the switch-in distance is less than the switch-out distance, so
   * callers must keep that order themselves.
   */
  private double switchInDistance;
  private double switchOutDistance;
  private int specialEffectID1;
  private int specialEffectID2;
  private int flags;
  /**
   * LOD center coordinates, which the switch distances are measured from when choosing a level of
   * detail.
   */
  private double lodCenterX;
  private double lodCenterY;
  private double lodCenterZ;
  /**
   * Width of the overlap with the neighbouring level of detail, over which a morph or alpha fade
   * may run.
   */
  private double transitionRange;
  private double significantSize;

  public TLcdOpenFlightLevelOfDetailNode( ILcdOpenFlightNode aParent ) {
    super( aParent );
  }

  public double getSwitchInDistance() {
    return switchInDistance;
  }

  public void setSwitchInDistance( double aSwitchInDistance ) {
    switchInDistance = aSwitchInDistance;
  }

  public double getSwitchOutDistance() {
    return switchOutDistance;
  }

  public void setSwitchOutDistance( double aSwitchOutDistance ) {
    switchOutDistance = aSwitchOutDistance;
  }

  public double getLODCenterX() {
    return lodCenterX;
  }

  public void setLODCenterX( double aLODCenterX ) {
    lodCenterX = aLODCenterX;
  }

  public double getLODCenterY() {
    return lodCenterY;
  }

  public void setLODCenterY( double aLODCenterY ) {
    lodCenterY = aLODCenterY;
  }

  public double getLODCenterZ() {
    return lodCenterZ;
  }

  public void setLODCenterZ( double aLODCenterZ ) {
    lodCenterZ = aLODCenterZ;
  }

  public double getTransitionRange() {
    return transitionRange;
  }

  public void setTransitionRange( double aTransitionRange ) {
    transitionRange = aTransitionRange;
  }

  public double getSignificantSize() {
    return significantSize;
  }

  public void setSignificantSize( double aSignificantSize ) {
    significantSize = aSignificantSize;
  }

  public int getSpecialEffectID1() {
    return specialEffectID1;
  }

  public void setSpecialEffectID1( int aSpecialEffectID1 ) {
    specialEffectID1 = aSpecialEffectID1;
  }

  public int getSpecialEffectID2() {
    return specialEffectID2;
  }

  public void setSpecialEffectID2( int aSpecialEffectID2 ) {
    specialEffectID2 = aSpecialEffectID2;
  }

  public int getFlags() {
    return flags;
  }

  public void setFlags( int aFlags ) {
    flags = aFlags;
  }

  @Override
  public void accept( ALcdOpenFlightSceneVisitor aVisitor ) {
    aVisitor.visit( this );
  }

}
