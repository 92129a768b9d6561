package com.luciad.format.object3d.openflight.model;

/**
 * <p>
 * Class representing an OpenFlight Sub-Face node. Sub-faces are the child nodes of faces.
 * It is necessary to use sub-faces when one encounters faces that contain texture or texture
 * attributes or when one needs to run an action on a face (segmented line).
 * </p>
 *
 */
public class TLcdOpenFlightSubFaceNode extends TLcdOpenFlightGeometryNode {

  /**
   * Adds no fields of its own; it exists so that visitors can handle sub-faces through their own
   * visit overload.
   */
  public TLcdOpenFlightSubFaceNode( ILcdOpenFlightNode aParent ) {
    super( aParent );
  }

  @Override
  public void accept( ALcdOpenFlightSceneVisitor aVisitor ) {
    aVisitor.visit( this );
  }

}
