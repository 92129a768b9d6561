package com.luciad.internal.format.ifc.ifc4;

/**
 * Externally defined hatching defines a style of hatching, where the Location attribute points to an external document that contains definitions of all possible hatching styles, that may be referenced by the ReferenceId. The pointed to location in the external document might be a URI or an URL.
 */
public class TLinIfcExternallyDefinedHatchStyle extends ALinIfcExternalReference implements ILinIfcFillStyleSelect {

  /**
   * Holds no fields of its own; all reference data comes from the parent class.
   */
  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcExternallyDefinedHatchStyle(this);
  }
}
