package com.luciad.format.object3d.openflight.model;

/**
 * <p>
 * Class representing an OpenFlight Instance Definition node. Used to define an object that can
 * be repeatedly placed in the scene via the Instance Reference node.
 * </p>
 *
 */
public class TLcdOpenFlightInstanceDefinitionNode extends TLcdOpenFlightNode {

  /**
   * Number that Instance Reference nodes use to point back to this definition.
   */
  private int instanceDefinitionNumber;

  public TLcdOpenFlightInstanceDefinitionNode( ILcdOpenFlightNode aParent ) {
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
