/*
 * Declares only accept(ILcdModelVisitor); it has no constants, defaults or other methods.
 */
package com.luciad.internal.format.ifc.ifc4;

public interface ILinIfcDocumentSelect{
  public void accept(ILcdModelVisitor visitor);
}
