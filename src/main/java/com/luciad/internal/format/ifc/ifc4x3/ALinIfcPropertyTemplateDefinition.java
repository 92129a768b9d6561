/*
 * Abstract model node for the IfcPropertyTemplateDefinition entity that adds no fields and leaves
 * visitor dispatch to subclasses.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Models the IFC entity: <code>IfcPropertyTemplateDefinition</code>
 */
public abstract class ALinIfcPropertyTemplateDefinition
    extends ALinIfcPropertyDefinition {

  @Override
  public abstract void accept(ILcdModelVisitor aModelVisitor);

}
