package com.luciad.internal.format.ifc.ifc4;

/**
 * This class provides a mapping for a representation, which allows for
 * re-use of the representation. The origin of the source representation is 
 * transformed using a Cartesian transformation operator. The different target origin points build the 
 * item that is represented. Therefore the shape of the representation can be reused.
 * <blockquote class="Note">
* NOTE 1 The most common use of the mapped item is
* to create instances of products without duplicating the item and its shape representation. The coordinate of the 
* MappingOrigin of the IfcRepresentationMap is moved onto the MappingTarget using the IfcCartesianTransformOperator. 
* Only if both represenation map and cartesian transformation operator are of the same type (like 3d compatible) 
* the mapping may result in the expected spatial arrangement.
* </blockquote>
*/
public   class TLinIfcMappedItem
  extends ALinIfcRepresentationItem
{






  /**
   * ATTRIBUTE
   * Representation map inheriting context and materials from the host representation context.
   *
   *
   * @see #setMappingSource(com.luciad.internal.format.ifc.ifc4.TLinIfcRepresentationMap)
   */  private TLinIfcRepresentationMap mappingSource;
   

  /**
   * ATTRIBUTE
   * Cartesian transformation operation applied to all items taken from the 
   * represenation map in order to obtain the 3D location where this mapped 
   * item is being represented.
   *
   *
   * @see #setMappingTarget(com.luciad.internal.format.ifc.ifc4.ALinIfcCartesianTransformationOperator)
   */  private ALinIfcCartesianTransformationOperator mappingTarget;
   



  /**
   * Reuses one representation for many placements: mappingTarget moves the items of mappingSource
   * away from the map's origin. Both attributes start null.
   */
  public   TLinIfcMappedItem()
  {
  }







  /** 
   *
   * Representation map inheriting context and materials from the host representation context.
   *
   */
  public TLinIfcRepresentationMap getMappingSource()
  {
    return mappingSource;
  }

  /**
   * Sets the value of the {@link #getMappingSource()} attribute.
   *
   * @param mappingSource New value for the attribute.
   * @see #getMappingSource()
   */
  public void setMappingSource(TLinIfcRepresentationMap mappingSource)
  {
    // Many mapped items may reference the same representation map. It is stored, not copied, so
    // changing it changes every placement that uses it.
    this.mappingSource = mappingSource;
  }
  

  /** 
   *
   * Cartesian transformation operation applied to all items taken from the 
   * represenation map in order to obtain the 3D location where this mapped 
   * item is being represented.
   *
   */
  public ALinIfcCartesianTransformationOperator getMappingTarget()
  {
    return mappingTarget;
  }

  /**
   * Sets the value of the {@link #getMappingTarget()} attribute.
   *
   * @param mappingTarget New value for the attribute.
   * @see #getMappingTarget()
   */
  public void setMappingTarget(ALinIfcCartesianTransformationOperator mappingTarget)
  {
    // The operator is accepted as given; its dimension is not compared with that of the source
    // map.
    this.mappingTarget = mappingTarget;
  }
  






  @Override
  public void accept(ILcdModelVisitor visitor)
  {
    visitor.visitIfcMappedItem(this);
  }
}
