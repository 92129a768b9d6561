package com.luciad.format.object3d.openflight.model;

import com.luciad.format.object3d.ILcd3DMeshNode;

/**
 * Interface for an OpenFlight node. Each node implements an {@code accept(ALcdOpenFlightSceneVisitor)}.
 * This essentially handles the full OpenFlight scenegraph. Prioritizing can be done by changing the order in
 * which the children are visited or one can break out of the loop by not looping through all the children.
 *
 * @see ALcdOpenFlightSceneVisitor
 */
public interface ILcdOpenFlightNode extends ILcd3DMeshNode {

  public int getChildCount();

  public ILcdOpenFlightNode getChild( int aIndex );

  public ILcdOpenFlightNode getParent();

  public String getID();

  /**
   * Implementations call the visitor's visit with this, so overload resolution on the concrete
   * class picks the matching visit method.
   */
  public void accept( ALcdOpenFlightSceneVisitor aOpenFlightNodeVisitor );

}
