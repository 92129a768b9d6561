package com.luciad.internal.format.ifc.ifc4;

/**
*<p>A railing is a barrier along the top of a wall, rail for a stairway, or rail for a ramp.</p>
*/

public class TLinIfcRailing extends ALinIfcBuildingElement {

 /**
  * Shares ELinIfcRailingTypeEnum with TLinIfcRailingType; null until set.
  */
 private ELinIfcRailingTypeEnum predefinedType;

 public ELinIfcRailingTypeEnum getPredefinedType() {
   return predefinedType;
 }

 public void setPredefinedType(ELinIfcRailingTypeEnum aPredefinedType) {
   predefinedType = aPredefinedType;
 }

 /**
  * Dispatches to the railing visitor method.
  */
 public void accept(ILcdModelVisitor aModelVisitor) {
   aModelVisitor.visitIfcRailing(this);
 }
}
