/*
 * A connected face set marked as a shell; adds no fields, only its own visitor dispatch.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcClosedShell extends TLinIfcConnectedFaceSet implements ILinIfcShell {

  @Override
  public void accept( ILcdModelVisitor visitor ) {
    visitor.visitIfcClosedShell( this );
  }
}
