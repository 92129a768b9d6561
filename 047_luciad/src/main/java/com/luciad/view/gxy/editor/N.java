/*
 * Reads the shape through goR (as shape.n) and goS (as shape2D.q) and caches one derived point in
 * NvO, which is valid while la is true. goT fills the cache on demand, and l, m, dh, goi,
 * invalidateCache and clone all clear la, so the next w call recomputes it. Each geometric step
 * takes a planar path when goh() is null and an ellipsoid path otherwise: XY points with the f.a
 * helpers, or lon-lat points with f.b and e.d.
 */
package com.luciad.view.gxy.editor;

class N extends P {
  public com.luciad.shape.n goR() {
    return (com.luciad.shape.n) goV();
  }

  public com.luciad.shape.shape2D.q goS() {
    return (com.luciad.shape.shape2D.q) goV();
  }

  /**
   * Clears la after the base reset, so the cached point is rebuilt on next use.
   */
  @Override
  protected void goi() {
    super.goi();
    la = false;
  }

  public double aeE() {
    return goR().aeE();
  }

  /**
   * Refreshes the cache through goT first, then moves p onto the cached point.
   */
  public boolean w(com.luciad.shape.shape2D.ILcd2DEditablePoint p) {
    goT();

    if (NvO != null) {
      p.move2D(NvO);
      return true;
    }
    return false;
  }

  /**
   * Both end points must be non-null; goh() picks the planar f.a.l.e or the ellipsoid f.b.l.e
   * call, and true is returned once either has run.
   */
  public boolean x(com.luciad.shape.shape2D.ILcd2DEditablePoint p) {
    if (getStartPoint() != null && getEndPoint() != null) {
      if (goh() == null) {
        com.luciad.internal.f.a.l.e(goR(), p);
      } else {
        com.luciad.internal.f.b.l.e(goR(), goh(), p);
      }
      return true;
    }
    return false;
  }

  /**
   * A zero aeE() fails the check even when the two end points are distinct.
   */
  @Override
  public boolean fO() {
    com.luciad.shape.n shape = goR();
    return !com.luciad.internal.shape.G.au(shape.getStartPoint(), shape.getEndPoint()) && shape.aeE() != 0.0;
  }

  @Override
  protected Object clone() {
    N h;
    try {
      // Any Throwable from the shallow super.clone is rethrown unchanged through sneakyThrow
      // instead of being wrapped.
      h = (N) super.clone();
    } catch (Throwable ex) {
      throw sneakyThrow(ex);
    }
    h.la = false;
    // The copy gets its own clone of NvO, so moving one instance's cached point never alters the
    // other's.
    h.NvO = NvO != null ? (com.luciad.shape.shape2D.ILcd2DEditablePoint) NvO.clone() : null;
    return h;
  }

  public void l(double x, double y) {
    // Taken before the l call, so m runs with the same x and y only when au held beforehand.
    boolean closed = com.luciad.internal.shape.G.au(getStartPoint(), getEndPoint());
    goS().l(x, y);
    if (closed)
      goS().m(x, y);
    la = false;
  }

  public void m(double x, double y) {
    goS().m(x, y);
    la = false;
  }

  public void dh(double x, double y) {
    if (goh() == null)
      b(goS(), x, y);
    else
      a(goS(), x, y, goh());
    // la is cleared even when b or a returns early without touching the shape.
    la = false;
  }

  public void b(com.luciad.shape.shape2D.q arc, double x, double y) {
    com.luciad.shape.ILcdPoint start, end;
    start = arc.getStartPoint();
    end = arc.getEndPoint();

    // When au holds for the two end points, the shape is left unchanged and no angle is computed.
    if (com.luciad.internal.shape.G.au(start, end))
      return;

    com.luciad.shape.shape2D.TLcdXYPoint mid = new com.luciad.shape.shape2D.TLcdXYPoint(x, y);
    double angle = y(mid, start, end);
    arc.aC(com.luciad.internal.f.a.j.c(start, end, mid, angle));
  }

  private double y(com.luciad.shape.ILcdPoint point, com.luciad.shape.ILcdPoint start, com.luciad.shape.ILcdPoint end) {
    return be.k(point, start, end);
  }

  private void a(com.luciad.shape.shape2D.q arc, double x, double y, com.luciad.geodesy.f ellipsoid) {
    com.luciad.shape.ILcdPoint start, end;
    start = arc.getStartPoint();
    end = arc.getEndPoint();

    if (com.luciad.internal.shape.G.au(start, end))
      return;

    // Same steps as b, but x and y become a lon-lat point, and the angle and new value come from
    // the ellipsoid-aware be.f and e.d.a.
    com.luciad.shape.shape2D.TLcdLonLatPoint mid = new com.luciad.shape.shape2D.TLcdLonLatPoint(x, y);
    double angle = g(mid, start, end, ellipsoid);
    arc.aC(com.luciad.internal.e.d.a(start, end, mid, angle, ellipsoid));
  }

  private double g(com.luciad.shape.ILcdPoint point, com.luciad.shape.ILcdPoint start, com.luciad.shape.ILcdPoint end, com.luciad.geodesy.f ellipsoid) {
    return be.f(point, start, end, ellipsoid);
  }

  // Computes the cached point once and keeps it until the cache is invalidated.
  private void goT() {
    // An existing NvO is refilled in place; a new point is created only on the first fill.
    if (!la) {
      if (goh() == null) {
        if (NvO == null) {
          NvO = new com.luciad.shape.shape2D.TLcdXYPoint();
        }
        com.luciad.internal.f.a.l.d(goR(), NvO);
      } else {
        if (NvO == null) {
          NvO = new com.luciad.shape.shape2D.TLcdLonLatPoint();
        }
        com.luciad.internal.f.b.l.d(goR(), goh(), NvO);
      }
      la = true;
    }
  }

  @Override
  public void invalidateCache() {
    super.invalidateCache();
    la = false;
  }

  // Rethrows the given throwable without declaring it.
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The call site infers T as an unchecked type, so the compiler accepts checked throwables; the
    // RuntimeException return type lets callers write throw sneakyThrow(ex).
    throw (T) thrown;
  }

  private boolean la = false;
  private com.luciad.shape.shape2D.ILcd2DEditablePoint NvO = null;

  public N(L host, com.luciad.shape.n annotatedArc) {
    super(host, annotatedArc);
    VWd = host;
  }

  final L VWd;
}
