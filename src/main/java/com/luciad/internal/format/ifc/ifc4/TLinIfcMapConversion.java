package com.luciad.internal.format.ifc.ifc4;

/**
 * IfcMapConversion is used to convert the coordinates of a map, making up 
 * a part of a project into a map coordinate system (map projection and datum).
 * The conversion is expressed through the Easting and Northing coordinates 
 * of the origin of the converted coordinate system, and the orthogonal 
 * Height measure OrthogonalHeight  above the map vertical datum measured 
 * the ellipsoid surface normal. Depending on whether the conversion 
 * is defined into a projected or geographic coordinate reference system, 
 * the Easting and Northing can be either projected coordinates or eastings and northings 
 * from the geodetic datum. Details about the map coordinate system 
 * are given by the inherited attribute TargetCRS, as an instance of IfcProjectedCRS 
 * for map projections or of IfcGeographicCRS for geodetic coordinates.
 * IfcMapConversion can also be used to convert a local coordinate system into a CRS 
 * by defining the precise location and rotation of the local coordinate 
 * system.
*
* @see TLinIfcLengthMeasure
* @see TLinIfcReal
*/
public   class TLinIfcMapConversion
  extends ALinIfcCoordinateOperation
{






  /**
   * ATTRIBUTE
   * The Easting coordinate value of the origin of the converted 
   * coordinate system.
   *
   *
   * @see #setEastings(com.luciad.internal.format.ifc.ifc4.TLinIfcLengthMeasure)
   */  private TLinIfcLengthMeasure eastings;
   

  /**
   * ATTRIBUTE
   * The Northing coordinate value of the origin of the converted 
   * coordinate system.
   *
   *
   * @see #setNorthings(com.luciad.internal.format.ifc.ifc4.TLinIfcLengthMeasure)
   */  private TLinIfcLengthMeasure northings;
   

  /**
   * ATTRIBUTE
   * The height value of the origin of the local coordinate system 
   * to the vertical datum (normally the ellipsoid surface).
   *
   *
   * @see #setOrthogonalHeight(com.luciad.internal.format.ifc.ifc4.TLinIfcLengthMeasure)
   */  private TLinIfcLengthMeasure orthogonalHeight;
   

  /**
   * ATTRIBUTE
   * The cosine of the rotation unless a conversion from a local coordinate system - when 
   * calculated using a book-site transform.
   *
   *
   * @see #setXAxisAbscissa(com.luciad.internal.format.ifc.ifc4.TLinIfcReal)
   */  private TLinIfcReal xAxisAbscissa;
   

  /**
   * ATTRIBUTE
   * The sin of the rotation unless a conversion from a local coordinate system - when  
   * calculated using a book-site transform.
   *
   *
   * @see #setXAxisOrdinate(com.luciad.internal.format.ifc.ifc4.TLinIfcReal)
   */  private TLinIfcReal xAxisOrdinate;
   

  /**
   * ATTRIBUTE
   * The scale factor by which to multiply any other components  
   * (only if a conversion from a local coordinate system - when calculated 
   * using a book-site transform.
   *
   *
   * @see #setScale(com.luciad.internal.format.ifc.ifc4.TLinIfcReal)
   */  private TLinIfcReal scale;
   



  /**
   * All six attributes start null, and no defaults are filled in here, so a missing scale or
   * rotation must be handled by the caller. The origin of the local system maps to (eastings,
   * northings, orthogonalHeight) in the target reference system.
   */
  public   TLinIfcMapConversion()
  {
  }







  /** 
   *
   * The Easting coordinate value of the origin of the converted 
   * coordinate system.
   *
   */
  public TLinIfcLengthMeasure getEastings()
  {
    return eastings;
  }

  /**
   * Sets the value of the {@link #getEastings()} attribute.
   *
   * @param eastings New value for the attribute.
   * @see #getEastings()
   */
  public void setEastings(TLinIfcLengthMeasure eastings)
  {
    this.eastings = eastings;
  }
  

  /** 
   *
   * The Northing coordinate value of the origin of the converted 
   * coordinate system.
   *
   */
  public TLinIfcLengthMeasure getNorthings()
  {
    return northings;
  }

  /**
   * Sets the value of the {@link #getNorthings()} attribute.
   *
   * @param northings New value for the attribute.
   * @see #getNorthings()
   */
  public void setNorthings(TLinIfcLengthMeasure northings)
  {
    this.northings = northings;
  }
  

  /** 
   *
   * The height value of the origin of the local coordinate system 
   * to the vertical datum (normally the ellipsoid surface).
   *
   */
  public TLinIfcLengthMeasure getOrthogonalHeight()
  {
    return orthogonalHeight;
  }

  /**
   * Sets the value of the {@link #getOrthogonalHeight()} attribute.
   *
   * @param orthogonalHeight New value for the attribute.
   * @see #getOrthogonalHeight()
   */
  public void setOrthogonalHeight(TLinIfcLengthMeasure orthogonalHeight)
  {
    this.orthogonalHeight = orthogonalHeight;
  }
  

  /** 
   *
   * The cosine of the rotation unless a conversion from a local coordinate system - when 
   * calculated using a book-site transform.
   *
   */
  public TLinIfcReal getXAxisAbscissa()
  {
    return xAxisAbscissa;
  }

  /**
   * Sets the value of the {@link #getXAxisAbscissa()} attribute.
   *
   * @param xAxisAbscissa New value for the attribute.
   * @see #getXAxisAbscissa()
   */
  public void setXAxisAbscissa(TLinIfcReal xAxisAbscissa)
  {
    // Together with xAxisOrdinate, this gives the direction of the local x axis in map
    // coordinates. A rotation of 30 degrees gives an abscissa of about 0.866 and an ordinate of
    // 0.5; no rotation gives 1 and 0.
    this.xAxisAbscissa = xAxisAbscissa;
  }
  

  /** 
   *
   * The sin of the rotation unless a conversion from a local coordinate system - when  
   * calculated using a book-site transform.
   *
   */
  public TLinIfcReal getXAxisOrdinate()
  {
    return xAxisOrdinate;
  }

  /**
   * Sets the value of the {@link #getXAxisOrdinate()} attribute.
   *
   * @param xAxisOrdinate New value for the attribute.
   * @see #getXAxisOrdinate()
   */
  public void setXAxisOrdinate(TLinIfcReal xAxisOrdinate)
  {
    // Stored separately from the abscissa; the pair is not normalised or checked for consistency
    // here.
    this.xAxisOrdinate = xAxisOrdinate;
  }
  

  /** 
   *
   * The scale factor by which to multiply any other components  
   * (only if a conversion from a local coordinate system - when calculated 
   * using a book-site transform.
   *
   */
  public TLinIfcReal getScale()
  {
    return scale;
  }

  /**
   * Sets the value of the {@link #getScale()} attribute.
   *
   * @param scale New value for the attribute.
   * @see #getScale()
   */
  public void setScale(TLinIfcReal scale)
  {
    // Null stays null and is not replaced by 1.0 here. For example, a scale of 0.001 turns local
    // millimetres into metres on the map.
    this.scale = scale;
  }
  






  @Override
  public void accept(ILcdModelVisitor visitor)
  {
    visitor.visitIfcMapConversion(this);
  }
}
