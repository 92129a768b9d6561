/*
 * Extends F with an int, a label and two string arrays. The arrays are kept by reference, so later
 * changes made by the caller show through.
 */
package com.luciad.internal.ogc.g.a;

@Deprecated
class k     extends F
        implements com.luciad.format.gml3.b.d.e {

  private int HgZ;

  public int adQ() {
    return HgZ;
  }

  public void eM(int value) {
    HgZ = value;
  }

  private String tMk;

  public String adP() {
    return tMk;
  }

  public void kP(String label) {
    this.tMk = label;
  }

  private String[] tMm;

  public String eK(int index) {
    return tMm[index];
  }

  /**
   * tMm is null until gW runs, so adN and eK throw NullPointerException before that. tMl and gX
   * behave the same way.
   */
  public int adN() {
    return tMm.length;
  }

  public void gW(String[] names) {
    this.tMm = names;
  }

  private String[] tMl;

  public String eL(int index) {
    return tMl[index];
  }

  public int adO() {
    return tMl.length;
  }

  public void gX(String[] values) {
    this.tMl = values;
  }
}
