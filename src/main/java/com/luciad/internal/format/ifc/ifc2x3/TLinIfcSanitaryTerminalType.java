/*
 * Adds a predefined terminal type enum to the fields inherited from ALinIfcFlowTerminalType, and
 * passes itself to a model visitor through accept.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcSanitaryTerminalType
  extends ALinIfcFlowTerminalType {

  private ELinIfcSanitaryTerminalTypeEnum predefinedType;

//
// Properties.
//

  public ELinIfcSanitaryTerminalTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcSanitaryTerminalTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

//
// Visitable.
//

  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcSanitaryTerminalType(this);
  }
}
