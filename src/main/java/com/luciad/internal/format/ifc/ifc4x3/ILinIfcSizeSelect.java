package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Select definition of IfcSizeSelect.
 */
public interface ILinIfcSizeSelect{

  /**
   * Triggers the accept method of this select's choice.
   *
   * @param aModelVisitor the model visitor to switch on the type.
   */
  public abstract void accept( ILcdModelVisitor aModelVisitor );


}
