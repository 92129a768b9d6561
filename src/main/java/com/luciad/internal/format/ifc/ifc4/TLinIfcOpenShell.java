/*
 * Connected face set marked as a shell, adding no fields. Accept sends visitors to the open-shell
 * method rather than the face set one.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcOpenShell extends TLinIfcConnectedFaceSet implements ILinIfcShell {

  /**
   * {@inheritDoc}
   */
  @Override
  public void accept( ILcdModelVisitor aModelVisitor ) {
    aModelVisitor.visitIfcOpenShell( this );
  }
}
