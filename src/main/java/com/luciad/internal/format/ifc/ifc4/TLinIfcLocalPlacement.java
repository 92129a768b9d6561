package com.luciad.internal.format.ifc.ifc4;

/**
 * The attribute PlacementRelTo locates this placement to this most direct parent 
 * placement. If this placement is not relative to a parent one, that is, it is the 
 * most abstract one, then local predefined default coordinate system within the 
 * real world coordinate system of the design structure representation is used 
 * instead.
*
* @see ALinIfcObjectPlacement
* @see ILinIfcAxis2Placement
*/
public   class TLinIfcLocalPlacement
  extends ALinIfcObjectPlacement
{






  /**
   * ATTRIBUTE
   * Object placement defining this placement as as parent relative 
   * placement. If not given it is relative to the real world coordinate system.
   *
   *
   * @see #setPlacementRelTo(com.luciad.internal.format.ifc.ifc4.ALinIfcObjectPlacement)
   */  private ALinIfcObjectPlacement placementRelTo;
   

  /**
   * ATTRIBUTE
   * Placement defined by a cartesian coordinate triplet.
   *
   *
   * @see #setRelativePlacement(com.luciad.internal.format.ifc.ifc4.ILinIfcAxis2Placement)
   */  private ILinIfcAxis2Placement relativePlacement;
   



  /**
   * Placements form a chain: this one's absolute position is its relativePlacement applied inside
   * the placement given by placementRelTo. A null parent makes it the root, relative to the world
   * coordinate system.
   */
  public   TLinIfcLocalPlacement()
  {
  }







  /** 
   *
   * Object placement defining this placement as as parent relative 
   * placement. If not given it is relative to the real world coordinate system.
   *
   */
  public ALinIfcObjectPlacement getPlacementRelTo()
  {
    return placementRelTo;
  }

  /**
   * Sets the value of the {@link #getPlacementRelTo()} attribute.
   *
   * @param placementRelTo New value for the attribute.
   * @see #getPlacementRelTo()
   */
  public void setPlacementRelTo(ALinIfcObjectPlacement placementRelTo)
  {
    // Stored as given; the parent is not followed or validated here.
    this.placementRelTo = placementRelTo;
  }
  

  /** 
   *
   * Placement defined by a cartesian coordinate triplet.
   *
   */
  public ILinIfcAxis2Placement getRelativePlacement()
  {
    return relativePlacement;
  }

  /**
   * Sets the value of the {@link #getRelativePlacement()} attribute.
   *
   * @param relativePlacement New value for the attribute.
   * @see #getRelativePlacement()
   */
  public void setRelativePlacement(ILinIfcAxis2Placement relativePlacement)
  {
    // Typed as the select interface, so either a 2D or a 3D axis placement may be stored.
    this.relativePlacement = relativePlacement;
  }
  






  @Override
  public void accept(ILcdModelVisitor visitor)
  {
    visitor.visitIfcLocalPlacement(this);
  }
}
