/*
 * Carries the ramp-flight predefined type for a shared type object. Accept routes to the visitor's
 * ramp-flight-type method, so visitors can tell it apart from the ramp flight occurrence class.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
* <p>The IfcRampFlightType defines commonly shared information for RampFlight occurrences.</p>
*/

public class TLinIfcRampFlightType extends ALinIfcBuildingElementType {

 private ELinIfcRampFlightTypeEnum predefinedType;

 public ELinIfcRampFlightTypeEnum getPredefinedType() {
   return predefinedType;
 }

 public void setPredefinedType(ELinIfcRampFlightTypeEnum aPredefinedType) {
   predefinedType = aPredefinedType;
 }

 public void accept(ILcdModelVisitor aModelVisitor) {
   aModelVisitor.visitIfcRampFlightType(this);
 }
}
