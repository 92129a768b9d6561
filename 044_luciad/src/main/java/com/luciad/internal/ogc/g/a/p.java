/*
 * Holds a single pair object. It is null until a sets it, and adH returns the same reference.
 */
package com.luciad.internal.ogc.g.a;

@Deprecated
public class p implements com.luciad.format.gml3.b.b.c {
  /** The pair of integer arrays. */
  private com.luciad.format.gml3.b.b.b Hhf;

  public com.luciad.format.gml3.b.b.b adH() {
    return Hhf;
  }

  /** {@inheritDoc} */
  @Override
  public void a(com.luciad.format.gml3.b.b.b pair) {
    this.Hhf = pair;
  }
}
