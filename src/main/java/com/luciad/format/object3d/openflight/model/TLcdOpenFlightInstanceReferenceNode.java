package com.luciad.format.object3d.openflight.model;

/**
 * <p>
 * Class representing an OpenFlight Instance Reference node. It is a child of an Instance Definition node,
 * which defines the object that is referenced by this node.
 * </p>
 *
 */
public class TLcdOpenFlightInstanceReferenceNode extends TLcdOpenFlightNode {

  /**
   * Must match the number of an Instance Definition node to resolve the referenced object; no
   * lookup or check happens here.
   */
  private int instanceDefinitionNumber;

  public TLcdOpenFlightInstanceReferenceNode( ILcdOpenFlightNode aParent ) {
    super( aParent );
  }

  public int getInstanceDefinitionNumber() {
    return instanceDefinitionNumber;
  }

  public void setInstanceDefinitionNumber( int aInstanceDefinitionNumber ) {
    instanceDefinitionNumber = aInstanceDefinitionNumber;
  }

  @Override
  public void accept( ALcdOpenFlightSceneVisitor aVisitor ) {
    aVisitor.visit( this );
  }

}
