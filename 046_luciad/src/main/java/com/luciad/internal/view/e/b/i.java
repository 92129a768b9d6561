/*
 * Wraps a com.luciad.view.lightspeed.b.g so it can be passed around as a fixed value. The
 * constructor stores a caller-supplied key and the object returned by the wrapped instance's
 * dOI(), and every query afterwards is answered by that stored object. The mutator-style overrides
 * all call rejectModification and so throw: listeners, constraints, the paint-context hooks, the
 * two a(ILcdPoint, Point, ...) overloads, fy, fz and setSize. The copy entry points dOH, dOI, cqo,
 * cqp and clone all end at this same instance, so cloning a clone never allocates.
 */
package com.luciad.internal.view.e.b;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.b.v;
import com.luciad.shape.b.x;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.util.aM;
import com.luciad.view.lightspeed.transform.a_2;
import com.luciad.view.lightspeed.transform.b_2;
import com.luciad.view.lightspeed.ILspView;

import java.awt.Point;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeListener;

/**
 * Immutable clone of a {@link com.luciad.view.lightspeed.b.g}. Queries are forwarded to a copy of the wrapped
 * transformation taken at construction time; every modifying method throws an
 * {@link UnsupportedOperationException}.
 */
public class i extends com.luciad.view.lightspeed.b.g {

  /**
   * Handed back unchanged by cqx; it plays no part in equals or hashCode.
   */
  private final Object key;
  /**
   * Set once from view.dOI(); the constructor argument itself is not stored, so all queries below
   * are answered by this object alone.
   */
  private final com.luciad.view.lightspeed.b.g delegate;

  public i(com.luciad.view.lightspeed.b.g view, Object key) {
    // The superclass receives the original view's getView() result, while the getView() override
    // below answers from the delegate instead.
    super(view.getView());
    this.key = key;
    delegate = view.dOI();
  }

  @Override
  public Object cqx() {
    return key;
  }

  @Override
  public com.luciad.view.lightspeed.b.g dOH() {
    return this;
  }

  @Override
  public com.luciad.view.lightspeed.b.g dOI() {
    //this is already an immutable clone, no need to perform additional cloning
    return this;
  }

  @Override
  public boolean equals(Object o) {
    // The result is whatever the delegate's equals says about o itself, and hashCode forwards the
    // same way so the two stay consistent.
    return delegate.equals(o);
  }

  @Override
  public int hashCode() {
    return delegate.hashCode();
  }

  @Override
  public ILspView getView() {
    return delegate.getView();
  }

  @Override
  public void g(com.luciad.shape.i viewBounds, v boundsShape) {
    delegate.g(viewBounds, boundsShape);
  }

  @Override
  public void e(com.luciad.shape.i viewBounds, v boundsShape) {
    delegate.e(viewBounds, boundsShape);
  }

  @Override
  public double getScale() {
    return delegate.getScale();
  }

  @Override
  public void a(Point point, com.luciad.view.lightspeed.b.e pointMode, x targetPoint) throws aM {
    delegate.a(point, pointMode, targetPoint);
  }

  /**
   * Declared void but never returns normally; every caller relies on it throwing.
   */
  private static void rejectModification() {
    throw new UnsupportedOperationException("An immutable clone cannot be modified.");
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener pcl) {
    rejectModification();
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener pcl) {
    rejectModification();
  }

  @Override
  public void a(a_2<? extends com.luciad.view.lightspeed.b.g> constraint) {
    rejectModification();
  }

  @Override
  public void b(a_2<? extends com.luciad.view.lightspeed.b.g> constraint) {
    rejectModification();
  }

  @Override
  public Iterable<a_2<com.luciad.view.lightspeed.b.g>> cqj() {
    rejectModification();
    // Never reached because rejectModification always throws; Java still requires a return
    // statement since the method is declared to return a value.
    return null;
  }

  @Override
  public void a(com.luciad.view.c.a.l paintContext, ILcdPoint size) {
    rejectModification();
  }

  @Override
  public void G(com.luciad.view.c.a.l paintContext) {
    rejectModification();
  }

  @Override
  public void H(com.luciad.view.c.a.l paintContext) {
    rejectModification();
  }

  @Override
  public com.luciad.view.lightspeed.e.a_2 cqE() {
    // Read from the delegate on every call, unlike class j, which captures cqE() once at
    // construction.
    return delegate.cqE();
  }

  @Override
  public void a(ILcdPoint point2, Point point, double scaleX, double scaleY, double rotation) {
    rejectModification();
  }

  @Override
  public void a(ILcdPoint point2, Point point, double scale, double rotation) {
    rejectModification();
  }

  @Override
  public TLcdXYPoint dOJ() {
    return delegate.dOJ();
  }

  @Override
  public Point dKI() {
    return delegate.dKI();
  }

  @Override
  public double Uc() {
    return delegate.Uc();
  }

  @Override
  public double Ud() {
    return delegate.Ud();
  }

  @Override
  public double getRotation() {
    return delegate.getRotation();
  }

  @Override
  public double getNear() {
    return delegate.getNear();
  }

  @Override
  public void fy(double value) {
    rejectModification();
  }

  @Override
  public double getFar() {
    return delegate.getFar();
  }

  @Override
  public void fz(double value) {
    rejectModification();
  }

  @Override
  public void setSize(int width, int height) {
    rejectModification();
  }

  @Override
  public int getWidth() {
    return delegate.getWidth();
  }

  @Override
  public int getHeight() {
    return delegate.getHeight();
  }

  @Override
  public void o(ILcdPoint worldPoint, x viewPoint) {
    delegate.o(worldPoint, viewPoint);
  }

  @Override
  public void q(ILcdPoint viewPoint, x worldPoint) {
    delegate.q(viewPoint, worldPoint);
  }

  @Override
  public void b(Point p, x viewPoint) {
    delegate.b(p, viewPoint);
  }

  @Override
  public void c(Point p, x modelPoint) {
    delegate.c(p, modelPoint);
  }

  @Override
  public void c(ILcdPoint worldPoint, Point pixelPoint) {
    delegate.c(worldPoint, pixelPoint);
  }

  @Override
  public void d(ILcdPoint worldPoint, Point pixelPoint) {
    delegate.d(worldPoint, pixelPoint);
  }

  @Override
  public void b(Point src, com.luciad.view.lightspeed.b.e pointMode, x dest) throws aM {
    delegate.b(src, pointMode, dest);
  }

  @Override
  public void c(Point src, com.luciad.view.lightspeed.b.e pointMode, x dest) throws aM {
    delegate.c(src, pointMode, dest);
  }

  @Override
  public double cqv() {
    return delegate.cqv();
  }

  @Override
  public Rectangle2D cqu() {
    return delegate.cqu();
  }

  @Override
  public com.luciad.view.lightspeed.b.f cqw() {
    return delegate.cqw();
  }

  /**
   * synchronized locks this wrapper rather than the delegate, so it only serialises calls made
   * through this same instance.
   */
  @Override
  public synchronized double[] cqz() {
    return delegate.cqz();
  }

  @Override
  public synchronized double[] cqy() {
    return delegate.cqy();
  }

  @Override
  public String toString() {
    return delegate.toString();
  }

  @Override
  public com.luciad.shape.p dOK() {
    return delegate.dOK();
  }

  @Override
  public b_2 cqo() {
    // Routes to dOH, which returns this.
    return dOH();
  }

  @Override
  public b_2 cqp() {
    return dOI();
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    // Never copies and never actually throws CloneNotSupportedException, because dOI returns this
    // instance.
    return dOI();
  }
}
