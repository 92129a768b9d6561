/*
 * Forwards coordinate changes to the shape from goV(), cast to shape2D.p for the l, n and m calls
 * and to shape.m for reading aeC. fO holds only while neither end point gives au true against aeC.
 * l and n may follow their own call with further setter calls on the same shape.
 */
package com.luciad.view.gxy.editor;

class M extends P {
  public M(L host, com.luciad.shape.m shape) {
    super(host, shape);
    VWc = host;
  }

  public com.luciad.shape.m goP() {
    return (com.luciad.shape.m) goV();
  }

  public com.luciad.shape.shape2D.p goQ() {
    return (com.luciad.shape.shape2D.p) goV();
  }

  public com.luciad.shape.ILcdPoint aeC() {
    return goP().aeC();
  }

  @Override
  public boolean fO() {
    com.luciad.shape.m shape = goP();
    return !com.luciad.internal.shape.G.au(shape.getStartPoint(), shape.aeC())
        && !com.luciad.internal.shape.G.au(shape.getEndPoint(), shape.aeC());
  }

  public void l(double x, double y) {
    // Evaluated before the l call, so n and m, both given the same x and y, run only when au held
    // for the points as they were before l changed anything.
    boolean closed = com.luciad.internal.shape.G.au(getStartPoint(), getEndPoint());
    goQ().l(x, y);
    if (closed) {
      com.luciad.shape.shape2D.p q = goQ();
      q.n(x, y);
      q.m(x, y);
    }
  }

  public void n(double x, double y) {
    // The same pattern as l: the check uses the state before n runs, and only m follows.
    boolean closed = com.luciad.internal.shape.G.au(aeC(), getEndPoint());
    goQ().n(x, y);
    if (closed)
      goQ().m(x, y);
  }

  public void m(double x, double y) {
    goQ().m(x, y);
  }

  final L VWc;
}
