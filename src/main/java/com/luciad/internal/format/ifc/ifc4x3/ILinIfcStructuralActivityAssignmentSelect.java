package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Select definition of IfcStructuralActivityAssignmentSelect.
 */
public interface ILinIfcStructuralActivityAssignmentSelect{

  /**
   * Triggers the accept method of this select's choice.
   *
   * @param aModelVisitor the model visitor to switch on the type.
   */
  public abstract void accept( ILcdModelVisitor aModelVisitor );


}
