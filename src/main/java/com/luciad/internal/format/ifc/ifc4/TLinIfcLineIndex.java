package com.luciad.internal.format.ifc.ifc4;

import java.util.List;

/**
 * An index into an entity of IfcBSplineCurve or IfcIndexedPolyCurve 
 * used as reference to a line segment.
*
*/
public   class TLinIfcLineIndex
  implements ILinIfcSegmentIndexSelect
{

  /**
   * Positive integers indexing points of the owning curve; null until set by the constructor or
   * the setter.
   */
  private List<TLinIfcPositiveInteger> value;




  /**
  * creation of empty instance.
  */
  public TLinIfcLineIndex(){
  }

  /**
  * creation of instance with initial value.
  * @param value List&lt;TLinIfcPositiveInteger&gt;
  */
  public TLinIfcLineIndex(List<TLinIfcPositiveInteger> value){
    this.value = value;
  }

  public List<TLinIfcPositiveInteger> getValue(){
    return value;
  }

  public void setValue(List<TLinIfcPositiveInteger> value){
    this.value = value;
  }

  @Override
  public String toString()
  {
    // Drops the first four characters of the runtime class's simple name, turning TLinIfcLineIndex
    // into IfcLineIndex. A null value prints as IfcLineIndex{null}.
    return getClass().getSimpleName().substring(4) + "{" + value + "}";
  }

  @Override
  public void accept(ILcdModelVisitor visitor)
  {
    visitor.visitIfcLineIndex(this);
  }
}
