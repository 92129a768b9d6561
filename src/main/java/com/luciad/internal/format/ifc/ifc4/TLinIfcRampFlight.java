package com.luciad.internal.format.ifc.ifc4;

/**
* <p>A ramp flight is part of a ramp designed for the passage of users.</p>
*
*/

public class TLinIfcRampFlight extends ALinIfcBuildingElement {

 /**
  * Its own enum, separate from the ramp's and shared with TLinIfcRampFlightType.
  */
 private ELinIfcRampFlightTypeEnum predefinedType;

 public ELinIfcRampFlightTypeEnum getPredefinedType() {
   return predefinedType;
 }

 public void setPredefinedType(ELinIfcRampFlightTypeEnum aPredefinedType) {
   predefinedType = aPredefinedType;
 }

 /**
  * Dispatches to the ramp-flight visitor method.
  */
 public void accept(ILcdModelVisitor aModelVisitor) {
   aModelVisitor.visitIfcRampFlight(this);
 }
}
