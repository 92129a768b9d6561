package com.luciad.internal.format.ifc.ifc2x3;

import java.util.List;

/**
 * Intermediate Format Object - IFC Model - IfcVirtualGridIntersection Class.
 * <br/><br/>
 *
 * Defines an intersection of grid axes that does not necessarily fall at the actual center line of
 * those grid axes. This intersection may be used to define the center point of a curved slab or
 * wall. The <a href="#IntersectingAxes">IntersectingAxes</a> list provides the grid axes labels (or other identifiers) of the crossing grid axes,
 * with the offsetDistancesList giving the distance along that grid axis required. A positive offset
 * distance indicates a location above or to the right of the center-line, with a negative offset
 * distance indicating a location below or to the left of the center line.
 *
 * <pre>
 * ENTITY IfcVirtualGridIntersection;
 *   IntersectingAxes: LIST [2:2] OF IfcGridAxis;
 *   OffsetDistances: LIST [2:2] OF IfcLengthMeasure;
 * END_ENTITY;
 * </pre>
 *
 * <b>Attributes</b>
 * <div class="description"><p><b><a name="IntersectingAxes">IntersectingAxes</a></b>: </p>
 *   <div class="description"><p>The labels of the axes that define the intersection point. These may be extracted from instances of <a href="#IfcGridAxis">IfcGridAxis</a>. A valid combination should result in a single point being identified.</p>
 *   </div></p></div>
 * <div class="description"><p><b><a name="OffsetDistances">OffsetDistances</a></b>: </p>
 *   <div class="description"><p>The offset distance from the specified grid axes to the required virtual intersection point. May have a positive or negative sign to denote the side of the grid axes used.</p>
 *   </div></p></div>
 */
public class TLinIfcVirtualGridIntersection extends ALinIfc
{

  /**
   * Exactly two axes in the schema, paired by index with the offset distances; neither size is
   * checked here.
   */
  private List<TLinIfcGridAxis> intersectingAxes;
  /**
   * Entry i is the signed offset from axis i: positive above or to the right of the centre line,
   * negative below or to the left.
   */
  private List<TLinIfcLengthMeasure> offsetDistances;


  public List<TLinIfcGridAxis> getIntersectingAxes()
  {
    return this.intersectingAxes;
  }

  public void setIntersectingAxes( List<TLinIfcGridAxis> pIntersectingAxes )
  {
    this.intersectingAxes = pIntersectingAxes;
  }

  public List<TLinIfcLengthMeasure> getOffsetDistances()
  {
    return this.offsetDistances;
  }

  public void setOffsetDistances( List<TLinIfcLengthMeasure> pOffsetDistances )
  {
    this.offsetDistances = pOffsetDistances;
  }

  /**
   * Dispatches to the virtual grid intersection visitor method, whose caller must keep the two
   * lists paired.
   */
  public void accept( ILcdModelVisitor pModelVisitor )
  {
    pModelVisitor.visitIfcVirtualGridIntersection( this );
  }

}
