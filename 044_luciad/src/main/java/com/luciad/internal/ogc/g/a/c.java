/*
 * Adds two strings, set by kQ and kR, and an indeterminate-position constant to the time value in
 * C. A fills all three from element attributes, and each getter returns null until its setter
 * runs.
 */
package com.luciad.internal.ogc.g.a;

@Deprecated
public class c
    extends C
    implements com.luciad.format.gml3.b.f.b {
  private String HgU;
  private String HgV;
  private com.luciad.format.gml3.b.f.d HgW;

  public String adT() {
    return HgU;
  }

  public void kQ(String value) {
    HgU = value;
  }

  public String adU() {
    return HgV;
  }

  public void kR(String value) {
    HgV = value;
  }

  public com.luciad.format.gml3.b.f.d adV() {
    return HgW;
  }

  public void a(com.luciad.format.gml3.b.f.d value) {
    HgW = value;
  }

}
