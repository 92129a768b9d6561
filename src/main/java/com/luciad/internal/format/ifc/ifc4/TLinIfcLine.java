package com.luciad.internal.format.ifc.ifc4;

/**
 * The line is defined by a starting point and a direction 
 * vector. As the directional vector does not have length, the parameter unit along 
 * the line for a given PointOnCurve location does not represent an explicit length 
 * (only a ratio along the paramtric range of the line). This implies that the unit 
 * length of the directional vector (when applying the Line vectorial equation) 
 * represent a fraction of the length measurement unit. For instance if a line has a 
 * directional vector of norm 5, a point on this one defined by a parameter equal to 
 * +5 represents a "true" distance of 25 units from the begin point of the line.
*
* @see TLinIfcVector
* @see TLinIfcCartesianPoint
*/
public   class TLinIfcLine
  extends ALinIfcCurve
{






  /**
   * ATTRIBUTE
   * Point locating the first point of the line.
   *
   *
   * @see #setPnt(com.luciad.internal.format.ifc.ifc4.TLinIfcCartesianPoint)
   */  private TLinIfcCartesianPoint pnt;
   

  /**
   * ATTRIBUTE
   * Direction vector indicating the direction of the line.
   *
   *
   * @see #setDir(com.luciad.internal.format.ifc.ifc4.TLinIfcVector)
   */  private TLinIfcVector dir;
   



  /**
   * Both attributes start null. A point at parameter t is pnt + t·dir, so the parameter is scaled
   * by the vector's length: with a vector of magnitude 2, t = 3 lies 6 units from pnt.
   */
  public   TLinIfcLine()
  {
  }







  /** 
   *
   * Point locating the first point of the line.
   *
   */
  public TLinIfcCartesianPoint getPnt()
  {
    return pnt;
  }

  /**
   * Sets the value of the {@link #getPnt()} attribute.
   *
   * @param pnt New value for the attribute.
   * @see #getPnt()
   */
  public void setPnt(TLinIfcCartesianPoint pnt)
  {
    this.pnt = pnt;
  }
  

  /** 
   *
   * Direction vector indicating the direction of the line.
   *
   */
  public TLinIfcVector getDir()
  {
    return dir;
  }

  /**
   * Sets the value of the {@link #getDir()} attribute.
   *
   * @param dir New value for the attribute.
   * @see #getDir()
   */
  public void setDir(TLinIfcVector dir)
  {
    // The vector is stored as given. Its magnitude matters, so replacing it with a unit vector
    // changes the position of every parameter on the line.
    this.dir = dir;
  }
  






  @Override
  public void accept(ILcdModelVisitor visitor)
  {
    visitor.visitIfcLine(this);
  }
}
