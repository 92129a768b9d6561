package com.luciad.format.object3d.openflight.model;

/**
 * <p>
 * Class representing an OpenFlight Object node. This type of node allows one to group collections
 * of faces and vertices together as well as to group multiple objects. A state is also allocated
 * to objects in the database in a linear sequence.
 * </p><p>
 * Flags:
 * </p><p>
 * <table border='1' cellpadding='3' cellspacing='0'>
 *   <thead>
 *     <tr>
 *       <th style='background-color:cyan;'>Bit</th>
 *       <th style='background-color:cyan;'>Description</th>
 *     </tr>
 *   </thead>
 *   <tbody>
 *     <tr><td>31-6</td><td>Reserved.</td></tr>
 *     <tr><td>5</td><td>If set: Group shadow object.</td></tr>
 *     <tr><td>4</td><td>If set: Object uses face colors rather than face intensities (diffuse shading).</td></tr>
 *     <tr><td>3</td><td>If set: Don't illuminate object.</td></tr>
 *     <tr><td>2</td><td>If set: Don't display at night.</td></tr>
 *     <tr><td>1</td><td>If set: Don't display at dusk.</td></tr>
 *     <tr><td>0</td><td>If set: Don't display in daylight.</td></tr>
 *   </tbody>
 * </table>
 * </p><p>
 * Transparency:
 * </p><p>
 * 0 indicates the node is fully transparent; 65535 indicates the node is fully opaque. Fully transparent
 * nodes will not be displayed but traversed for actions such as collision detection. Partially transparent
 * nodes will be drawn, but will not appear to be solid.
 * </p><p>
 * Special Effect IDs:
 * </p><p>
 * Integer values assigned for use by other applications to provide the ability to drive render modes.
 * Encoding of these fields is user defined. For example, this could be the encoding:
 * <table border='1' cellpadding='3' cellspacing='0'>
 *   <thead>
 *     <tr>
 *       <th style='background-color:cyan;'>Value</th>
 *       <th style='background-color:cyan;'>Description</th>
 *     </tr>
 *   </thead>
 *   <tbody>
 *     <tr><td>1</td><td>Enable/disable daylight points/drawing of lights</td></tr>
 *     <tr><td>2</td><td>Enable/disable nap-of-the-earth points/drawing of lights</td></tr>
 *     <tr><td>3</td><td>Enable/disable fog</td></tr>
 *     <tr><td>4</td><td>Enable/disable animation</td></tr>
 *   </tbody>
 * </table>
 * </p>
 *
 */
public class TLcdOpenFlightObjectNode extends TLcdOpenFlightGeometryNode {

  /**
   * These flag constants are bit positions matching the bit table above, not masks. Example:
   * FLAGS_DONT_ILLUMINATE is bit 3, tested with (flags & 8) != 0.
   */
  public static final int FLAGS_DONT_DISPLAY_IN_DAYLIGHT = 0;
  public static final int FLAGS_DONT_DISPLAY_AT_DUSK = 1;
  public static final int FLAGS_DONT_DISPLAY_AT_NIGHT = 2;
  public static final int FLAGS_DONT_ILLUMINATE = 3;
  public static final int FLAGS_FLAT_SHADED = 4;
  public static final int FLAGS_GROUP_SHADOW_OBJECT = 5;

  private int flags;
  private int relativePriority;
  /**
   * Stored as is: 0 is fully transparent and 65535 fully opaque; the setter accepts values outside
   * that range.
   */
  private int transparency;
  /**
   * The meaning of the special effect IDs is defined by whatever reads them; this class only
   * stores them.
   */
  private int specialEffectID1;
  private int specialEffectID2;
  private int significance;

  public TLcdOpenFlightObjectNode( ILcdOpenFlightNode aParent ) {
    super( aParent );
  }

  public int getFlags() {
    return flags;
  }

  public void setFlags( int aFlags ) {
    flags = aFlags;
  }

  public int getRelativePriority() {
    return relativePriority;
  }

  public void setRelativePriority( int aRelativePriority ) {
    relativePriority = aRelativePriority;
  }

  public int getTransparency() {
    return transparency;
  }

  public void setTransparency( int aTransparency ) {
    transparency = aTransparency;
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

  public int getSignificance() {
    return significance;
  }

  public void setSignificance( int aSignificance ) {
    significance = aSignificance;
  }

  @Override
  public void accept( ALcdOpenFlightSceneVisitor aVisitor ) {
    aVisitor.visit( this );
  }

}
