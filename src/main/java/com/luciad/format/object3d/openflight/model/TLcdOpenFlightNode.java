/*
 * Base tree node for the OpenFlight scene, keeping an ordered child list, a parent link and a
 * string ID. It supplies defaults of no meshes and a null transformation, which subclasses such as
 * the transformable node override. accept lets a visitor walk the tree.
 */
package com.luciad.format.object3d.openflight.model;

import com.luciad.format.object3d.ILcd3DMesh;
import com.luciad.format.object3d.ILcd3DMeshNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * <p>
 * Class representing a generic OpenFlight node.
 * </p>
 *
 */
public class TLcdOpenFlightNode implements ILcdOpenFlightNode {

  private List<ILcdOpenFlightNode> children = new ArrayList<ILcdOpenFlightNode>();
  private ILcdOpenFlightNode parent = null;

  private String id;

  public TLcdOpenFlightNode( ILcdOpenFlightNode aParent ) {
    parent = aParent;
  }

  @Override
  public int getChildCount() {
    return children.size();
  }

  @Override
  public ILcdOpenFlightNode getChild( int aIndex ) {
    return children.get( aIndex );
  }

  /**
   * Only appends. It does not set the child's parent, which comes from the child's constructor or
   * setParent, and duplicate children are kept.
   */
  public void addChild( ILcdOpenFlightNode aChild ) {
    children.add( aChild );
  }

  public void setParent( ILcdOpenFlightNode aParent ) {
    parent = aParent;
  }

  @Override
  public ILcdOpenFlightNode getParent() {
    return parent;
  }

  @Override
  public String getID() {
    return id;
  }

  public void setID( String aID ) {
    this.id = aID;
  }

  @Override
  public String toString() {
    // Prints "null [class name]" when no ID has been set.
    return getID() + " [" + getClass().getName() + "]";
  }

  @Override
  public List<ILcd3DMesh> getMeshes() {
    return Collections.emptyList();
  }

  @Override
  public double[] getTransformation() {
    return null;
  }

  @Override
  public List<? extends ILcd3DMeshNode> getChildren() {
    // Returns the backing list itself, so removals through it change this node.
    return children;
  }

  @Override
  public void accept( ALcdOpenFlightSceneVisitor aVisitor ) {
    aVisitor.visit( this );
  }

}
