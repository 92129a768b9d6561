/*
 * Holds two int arrays, one set by g and one by h. Both are null until set and are stored without
 * copying.
 */
package com.luciad.internal.ogc.g.a;

@Deprecated
public class m implements com.luciad.format.gml3.b.b.b {
  private int[] Hhc;

  public int[] adF() {
    return Hhc;
  }

  /** {@inheritDoc} */
  @Override
  public void g(int[] indices) {
    this.Hhc = indices;
  }

  private int[] Hhd;

  public int[] adG() {
    return Hhd;
  }

  /** {@inheritDoc} */
  @Override
  public void h(int[] indices) {
    this.Hhd = indices;
  }
}
