package com.luciad.internal.format.ifc.ifc4;

/**
*<p>A ramp is a passageway ascending from one level to another.</p>
*/

public class TLinIfcRamp extends ALinIfcBuildingElement {

 /**
  * Uses ELinIfcRampTypeEnum, shared with TLinIfcRampType, not the flight enum.
  */
 private ELinIfcRampTypeEnum predefinedType;

 public ELinIfcRampTypeEnum getPredefinedType() {
   return predefinedType;
 }

 public void setPredefinedType(ELinIfcRampTypeEnum aPredefinedType) {
   predefinedType = aPredefinedType;
 }

 /**
  * Dispatches to the ramp visitor method.
  */
 public void accept(ILcdModelVisitor aModelVisitor) {
   aModelVisitor.visitIfcRamp(this);
 }
}
