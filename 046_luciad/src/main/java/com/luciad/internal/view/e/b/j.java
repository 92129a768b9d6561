/*
 * Freezes the com.luciad.view.lightspeed.b.i passed to the constructor as a value. The constructor
 * keeps the object returned by camera.cqm() as delegate2 and captures that object's cqE() result
 * once into state. Queries such as yaw, pitch, roll, near, far, size and the point conversions are
 * forwarded to delegate2, while cqE() answers from the captured state. The mutator-style overrides
 * all call rejectModification and throw: listeners, constraints, paint-context hooks, gr, e, fx,
 * fy, fz, setSize and the two five-argument a and b overloads. Equality and hashing depend only on
 * delegate2, and cqm, cqn, cqo, cqp and clone all return this instance.
 */
package com.luciad.internal.view.e.b;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.b.v;
import com.luciad.shape.b.x;
import com.luciad.util.aM;
import com.luciad.view.lightspeed.transform.b_2;
import com.luciad.view.lightspeed.e.a_2;
import com.luciad.view.lightspeed.ILspView;

import java.awt.Point;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeListener;

/**
 * This class wraps a {@link com.luciad.view.lightspeed.b.i} and presents it as being a value. A copy of the camera
 * is taken when an instance is created, so subsequent modifications to the camera will not be reflected in any
 * already created clones. Every modifying method throws an {@link UnsupportedOperationException}, including
 * the one that changes the adjust view setting.
 */
public class j extends com.luciad.view.lightspeed.b.i {

  /**
   * Handed back only by cqx; equality and hashing ignore it.
   */
  private final Object key;
  /**
   * Taken from camera.cqm() once; the camera argument itself is not stored, so every forwarded
   * query reads this object.
   */
  private final com.luciad.view.lightspeed.b.i delegate2;
  /**
   * Captured from delegate2.cqE() in the constructor and returned by cqE() from then on without
   * consulting delegate2 again.
   */
  private final a_2 state;

  public j(com.luciad.view.lightspeed.b.i camera, Object key) {
    super(camera.getView());
    this.key = key;
    delegate2 = camera.cqm();
    state = delegate2.cqE();
    // The returned scale is discarded; nothing in this class keeps it.
    delegate2.getScale();
  }

  @Override
  public boolean dOL() {
    return delegate2.dOL();
  }

  @Override
  public com.luciad.view.lightspeed.b.i cqn() {
    return this;
  }

  @Override
  public double getScale() {
    return delegate2.getScale();
  }

  @Override
  public void a(Point point, com.luciad.view.lightspeed.b.e pointMode, x targetPoint) throws aM {
    delegate2.a(point, pointMode, targetPoint);
  }

  @Override
  public com.luciad.view.lightspeed.b.i cqm() {
    //this is already an immutable clone, no need to perform additional cloning
    return this;
  }

  /**
   * Never returns normally, so callers need no code after it.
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
  public ILcdPoint cqA() {
    return delegate2.cqA();
  }

  @Override
  public ILcdPoint cqB() {
    return delegate2.cqB();
  }

  @Override
  public ILcdPoint cqC() {
    return delegate2.cqC();
  }

  @Override
  public double cqD() {
    return delegate2.cqD();
  }

  @Override
  public void a(com.luciad.view.c.a.l paintContext, ILcdPoint size) {
    rejectModification();
  }

  @Override
  public void G(com.luciad.view.c.a.l paintContext) {
    rejectModification();
  }

  /**
   * Unlike the same two array queries in class i, these are not synchronized; they forward
   * straight to delegate2.
   */
  @Override
  public double[] cqz() {
    return delegate2.cqz();
  }

  @Override
  public double[] cqy() {
    return delegate2.cqy();
  }

  @Override
  public double p(ILcdPoint point, x point3D) {
    return delegate2.p(point, point3D);
  }

  @Override
  public void c(ILcdPoint point, double value, x point3D) {
    delegate2.c(point, value, point3D);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // An exact class check, so a subclass instance or an unwrapped camera never equals a j, even
    // with matching state.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    j that = (j) o;

    // Null-safe comparison that is true when both delegates are null or
    // delegate2.equals(that.delegate2) holds. For example, two wrappers built with different keys
    // but equal delegates compare equal.
    return !(delegate2 != null ? !delegate2.equals(that.delegate2) : that.delegate2 != null);
  }

  @Override
  public int hashCode() {
    // Kept consistent with equals: a null delegate hashes to 0, otherwise the delegate's own hash
    // is used, so equal wrappers share a hash.
    return delegate2 != null ? delegate2.hashCode() : 0;
  }

  @Override
  public double Uc() {
    return delegate2.Uc();
  }

  @Override
  public double Ud() {
    return delegate2.Ud();
  }

  @Override
  public ILspView getView() {
    return delegate2.getView();
  }

  @Override
  public void g(com.luciad.shape.i viewBounds, v boundsShape) {
    delegate2.g(viewBounds, boundsShape);
  }

  @Override
  public void e(com.luciad.shape.i viewBounds, v boundsShape) {
    delegate2.e(viewBounds, boundsShape);
  }

  @Override
  public void H(com.luciad.view.c.a.l paintContext) {
    rejectModification();
  }

  @Override
  public a_2 cqE() {
    // Returns the reference captured at construction, so repeated calls give the same object even
    // if delegate2.cqE() would later return a different one.
    return state;
  }

  @Override
  public void o(ILcdPoint worldPoint, x viewPoint) {
    delegate2.o(worldPoint, viewPoint);
  }

  @Override
  public void q(ILcdPoint viewPoint, x worldPoint) {
    delegate2.q(viewPoint, worldPoint);
  }

  @Override
  public void c(Point src, com.luciad.view.lightspeed.b.e pointMode, x dest) throws aM {
    delegate2.c(src, pointMode, dest);
  }

  @Override
  public void b(Point p, x viewPoint) {
    delegate2.b(p, viewPoint);
  }

  @Override
  public void c(Point p, x modelPoint) {
    delegate2.c(p, modelPoint);
  }

  @Override
  public void c(ILcdPoint worldPoint, Point pixelPoint) {
    delegate2.c(worldPoint, pixelPoint);
  }

  @Override
  public void d(ILcdPoint worldPoint, Point pixelPoint) {
    delegate2.d(worldPoint, pixelPoint);
  }

  @Override
  public void b(Point src, com.luciad.view.lightspeed.b.e pointMode, x dest) throws aM {
    delegate2.b(src, pointMode, dest);
  }

  @Override
  public void gr(boolean enabled) {
    rejectModification();
  }

  @Override
  public void a(com.luciad.view.lightspeed.b.a_2<? extends com.luciad.view.lightspeed.b.i> viewConstraint) {
    rejectModification();
  }

  @Override
  public void b(com.luciad.view.lightspeed.b.a_2<? extends com.luciad.view.lightspeed.b.i> viewConstraint) {
    rejectModification();
  }

  @Override
  public Iterable<com.luciad.view.lightspeed.b.a_2<com.luciad.view.lightspeed.b.i>> cqj() {
    rejectModification();
    // Never reached because rejectModification always throws; it exists only because the method
    // must return a value.
    return null;
  }

  @Override
  public void a(ILcdPoint target, double yaw, double pitch, double roll, double distance) {
    rejectModification();
  }

  @Override
  public void b(ILcdPoint movePoint, double x, double y, double roll, double dz) {
    rejectModification();
  }

  @Override
  public void e(b_2 src) {
    rejectModification();
  }

  @Override
  public double bx() {
    return delegate2.bx();
  }

  @Override
  public double getYaw() {
    return delegate2.getYaw();
  }

  @Override
  public double getPitch() {
    return delegate2.getPitch();
  }

  @Override
  public double getRoll() {
    return delegate2.getRoll();
  }

  @Override
  public void fx(double value) {
    rejectModification();
  }

  @Override
  public double getNear() {
    return delegate2.getNear();
  }

  @Override
  public void fy(double value) {
    rejectModification();
  }

  @Override
  public double getFar() {
    return delegate2.getFar();
  }

  @Override
  public void fz(double value) {
    rejectModification();
  }

  @Override
  public double getAspectRatio() {
    return delegate2.getAspectRatio();
  }

  @Override
  public void setSize(int width, int height) {
    rejectModification();
  }

  @Override
  public int getWidth() {
    return delegate2.getWidth();
  }

  @Override
  public int getHeight() {
    return delegate2.getHeight();
  }

  @Override
  public Object cqx() {
    return key;
  }

  @Override
  public double cqv() {
    return delegate2.cqv();
  }

  @Override
  public Rectangle2D cqu() {
    return delegate2.cqu();
  }

  @Override
  public com.luciad.view.lightspeed.b.f cqw() {
    return delegate2.cqw();
  }

  @Override
  public String toString() {
    return delegate2.toString();
  }

  @Override
  public com.luciad.shape.p dOK() {
    return delegate2.dOK();
  }

  @Override
  public b_2 cqo() {
    // Chains to cqn, which returns this.
    return cqn();
  }

  @Override
  public b_2 cqp() {
    return cqm();
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    // Returns this through cqm, so no copy is made and CloneNotSupportedException is never thrown.
    return cqm();
  }
}
