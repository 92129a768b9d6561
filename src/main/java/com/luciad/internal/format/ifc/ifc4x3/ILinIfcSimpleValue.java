package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Select definition of IfcSimpleValue.
 */
public interface ILinIfcSimpleValue
    extends ILinIfcValue{

  /**
   * Triggers the accept method of this select's choice.
   *
   * @param aModelVisitor the model visitor to switch on the type.
   */
  @Override
  public abstract void accept( ILcdModelVisitor aModelVisitor );


}
