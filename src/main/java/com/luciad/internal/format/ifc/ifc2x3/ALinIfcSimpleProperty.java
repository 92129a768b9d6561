package com.luciad.internal.format.ifc.ifc2x3;

/**
 * <p>IfcSimpleProperty is the supertype of the simple property kinds, such as single value, enumerated,
 * bounded, list and reference properties.</p>
 */
public abstract class ALinIfcSimpleProperty extends ALinIfcProperty {

  /**
   * Each simple property kind must implement its own visitor dispatch.
   */
  @Override
  public abstract void accept(ILcdModelVisitor aLcdModelVisitor);
}
