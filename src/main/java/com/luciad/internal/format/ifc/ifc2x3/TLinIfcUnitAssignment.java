package com.luciad.internal.format.ifc.ifc2x3;

import java.util.Set;

/**
 * Intermediate Format Object - IFC Model - IfcUnitAssignment Class.
 * <br/><br/>
 * Assignment of the units used to a instance of a <a href="#IfcContext">IfcContext</a>.<br/><br/>
 *
 * <b>NOTE</b> <a href="#IfcUnitAssignment">IfcUnitAssignment</a> is used as part of the geometric and units context as used within
 * <a href="#IfcGeometricRepresentationContext">IfcGeometricRepresentationContext</a>.
 *
 * <pre>
 * ENTITY IfcUnitAssignment;
 *   Units: SET [1:?] OF IfcUnit;
 * END_ENTITY;
 * </pre>
 *
 * <b>Attributes</b>
 * <div class="description"><p><b><a name="Units">Units</a></b>: </p>
 *   <div class="description"><p>The list of units used.</p>
 *   </div></p></div>
 */
public class TLinIfcUnitAssignment extends ALinIfc
{

  /**
   * The schema requires at least one unit; the set is stored as given, so an empty or null set
   * passes through unchecked.
   */
  private Set<ILinIfcUnit> units;


  public Set<ILinIfcUnit> getUnits()
  {
    return this.units;
  }

  public void setUnits( Set<ILinIfcUnit> pUnits )
  {
    this.units = pUnits;
  }

  /**
   * Dispatches to the unit assignment visitor method, which is where the units of the geometric
   * context are picked up.
   */
  public void accept( ILcdModelVisitor pModelVisitor )
  {
    pModelVisitor.visitIfcUnitAssignment( this );
  }

}
