/*
 * Window with no added fields; its accept override routes visitors to visitIfcWindowStandardCase
 * rather than visitIfcWindow.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcWindowStandardCase extends TLinIfcWindow {


  @Override
  public void accept( ILcdModelVisitor aModelVisitor ) {
    aModelVisitor.visitIfcWindowStandardCase( this );
  }
}
