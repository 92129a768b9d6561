/*
 * Single-method type: implementers take an ILcdModelVisitor through accept and declare nothing
 * else.
 */
package com.luciad.internal.format.ifc.ifc4;

public interface ILinIfcCsgSelect{
  public void accept(ILcdModelVisitor visitor);
}
