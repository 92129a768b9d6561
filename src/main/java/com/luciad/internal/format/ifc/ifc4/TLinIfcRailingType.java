/*
 * Stores one railing predefined type enum and hands itself to a visitor through accept. The setter
 * keeps whatever value it is given, including null, with no checks.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
*<p>The IfcRailingType defines commonly shared information for Railing occurrences.</p>
*
*/

public class TLinIfcRailingType extends ALinIfcBuildingElementType {

 private ELinIfcRailingTypeEnum predefinedType;

 public ELinIfcRailingTypeEnum getPredefinedType() {
   return predefinedType;
 }

 public void setPredefinedType(ELinIfcRailingTypeEnum aPredefinedType) {
   predefinedType = aPredefinedType;
 }

 public void accept(ILcdModelVisitor aModelVisitor) {
   aModelVisitor.visitIfcRailingType(this);
 }
}
