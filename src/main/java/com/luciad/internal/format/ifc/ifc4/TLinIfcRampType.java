/*
 * Holds the ramp predefined type, using the same enum as the ramp occurrence class. Accept
 * dispatches to the visitor's ramp-type method.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
*<p>IfcRampType defines commonly shared information for Ramp occurrences.</p>
*
*/

public class TLinIfcRampType extends ALinIfcBuildingElementType {

 private ELinIfcRampTypeEnum predefinedType;

 public ELinIfcRampTypeEnum getPredefinedType() {
   return predefinedType;
 }

 public void setPredefinedType(ELinIfcRampTypeEnum aPredefinedType) {
   predefinedType = aPredefinedType;
 }

 public void accept(ILcdModelVisitor aModelVisitor) {
   aModelVisitor.visitIfcRampType(this);
 }
}
