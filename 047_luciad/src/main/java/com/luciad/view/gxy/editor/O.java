/*
 * Reshapes the shape from goU() (shape2D.r) around its center from a pointer position. df sets the
 * radius to the value of d.x or geodesy.h for the center and the position. di moves ci while
 * keeping ci+cj fixed, and dj changes only cj so that the shape ends at the pointer's angle. Each
 * public method uses the planar com.luciad.c.a.d helpers when goh() is null and the geodesy object
 * otherwise. All angles are in degrees: each is 90 minus the result of i, scaled by 180/π.
 */
package com.luciad.view.gxy.editor;

class O extends P {
  public com.luciad.shape.shape2D.r goU() {
    return (com.luciad.shape.shape2D.r) goV();
  }

  public void move2D(double x, double y) {
    goU().move2D(x, y);
  }

  @Override
  public boolean fO() {
    return getCenter() != null && getRadius() > 0.0 && cj() != 0.0;
  }

  public void df(double x, double y) {
    com.luciad.geodesy.f geodesy = goh();
    if (geodesy == null) {
      a(goU(), x, y);
    } else {
      a(goU(), x, y, geodesy);
    }
  }

  public void di(double x, double y) {
    com.luciad.geodesy.f geodesy = goh();
    if (geodesy == null) {
      b(goU(), x, y);
    } else {
      b(goU(), x, y, geodesy);
    }
  }

  public void dj(double x, double y) {
    com.luciad.geodesy.f geodesy = goh();
    if (geodesy == null) {
      c(goU(), x, y);
    } else {
      c(goU(), x, y, geodesy);
    }
  }

  private void a(com.luciad.shape.shape2D.r arc, double x, double y) {
    com.luciad.shape.ILcdPoint center = arc.getCenter();
    arc.setRadius(com.luciad.c.a.d.x(center.getX(), center.getY(), x, y));
  }

  private void a(com.luciad.shape.shape2D.r arc, double x, double y, com.luciad.geodesy.f geodesy) {
    com.luciad.shape.ILcdPoint center = arc.getCenter();
    arc.setRadius(geodesy.h(center.getX(), center.getY(), x, y));
  }

  private void b(com.luciad.shape.shape2D.r arc, double x, double y) {
    com.luciad.shape.ILcdPoint center = arc.getCenter();
    // Example: if i returns π, then a0 = 90 − 180 = −90, which the loop below raises to 270.
    double a0 = 90. - com.luciad.c.a.d.i(center.getX(), center.getY(), x, y) * (180 / Math.PI);
    double startAngle = arc.ci();
    double sweepAngle = arc.cj();
    double newSweep;
    // With both angles zero, the sweep stays zero instead of being derived from a0.
    if (startAngle == 0.0 && sweepAngle == 0.0) {
      newSweep = 0;
    } else {
      // Keeps start plus sweep unchanged, then applies a single 360 correction. Example: start 30,
      // sweep 60 and a0 50 give 60 + (30 − 50) = 40, and 50 + 40 = 90 as before.
      newSweep = sweepAngle + (startAngle - a0);
      if (newSweep < 0) {
        newSweep = newSweep + 360.0;
      }
      if (newSweep > 360.0) {
        newSweep = newSweep - 360.0;
      }
    }
    while (a0 < 0.) {
      a0 = a0 + 360.0;
    }
    arc.z(a0);
    // Restores the sign of a negative sweep. Example: start 30, sweep −60 and a0 10 give −40,
    // which wraps to 320 and goes back to −40, so the end stays at −30.
    if (sweepAngle < 0.) {
      newSweep = newSweep - 360.0;
    }
    arc.A(newSweep);
  }

  private void b(com.luciad.shape.shape2D.r arc, double x, double y, com.luciad.geodesy.f geodesy) {
    com.luciad.shape.ILcdPoint center = arc.getCenter();
    // The same steps as the planar b, with the bearing taken from geodesy.i.
    double a0 = 90. - geodesy.i(center.getX(), center.getY(), x, y) * (180 / Math.PI);
    double startAngle = arc.ci();
    double sweepAngle = arc.cj();
    double newSweep;
    if (startAngle == 0.0 && sweepAngle == 0.0) {
      newSweep = 0;
    } else {
      newSweep = sweepAngle + (startAngle - a0);
      if (newSweep < 0) {
        newSweep = newSweep + 360.0;
      }
      if (newSweep > 360.0) {
        newSweep = newSweep - 360.0;
      }
    }
    while (a0 < 0.) {
      a0 = a0 + 360.0;
    }
    arc.z(a0);
    if (sweepAngle < 0.) {
      newSweep = newSweep - 360.0;
    }
    arc.A(newSweep);
  }

  private void c(com.luciad.shape.shape2D.r arc, double x, double y) {
    com.luciad.shape.ILcdPoint center = arc.getCenter();
    double angle = 90. - com.luciad.c.a.d.i(center.getX(), center.getY(), x, y) * (180 / Math.PI);
    a(arc, angle);
  }

  private void c(com.luciad.shape.shape2D.r arc, double x, double y, com.luciad.geodesy.f geodesy) {
    com.luciad.shape.ILcdPoint center = arc.getCenter();
    double angle = 90. - geodesy.i(center.getX(), center.getY(), x, y) * (180 / Math.PI);
    a(arc, angle);
  }

  private void a(com.luciad.shape.shape2D.r arc, double angle) {
    double startAngle = arc.ci();
    // Start and target are both brought into [0, 360] before they are subtracted.
    while (startAngle < 0.) {
      startAngle = startAngle + 360.0;
    }
    while (startAngle > 360.0) {
      startAngle = startAngle - 360.0;
    }
    while (angle < 0.) {
      angle = angle + 360.0;
    }
    while (angle > 360.0) {
      angle = angle - 360.0;
    }
    double newAngle = angle - startAngle;
    // The raw difference is raised into (0, 360]. Example: start 350 and angle 20 give −330, then
    // 30; equal angles give 360 instead of 0.
    while (newAngle <= 0.) {
      newAngle = newAngle + 360.0;
    }
    // A negative sweep, or a zero sweep while the host's VWb is K.CLOCKWISE, turns the result into
    // the matching negative sweep. Example: 30 becomes −330.
    if (arc.cj() < 0. || (arc.cj() == 0. && VWe.VWb == K.CLOCKWISE)) {
      newAngle = newAngle - 360.0;
    }
    arc.A(newAngle);
  }

  public O(L host, com.luciad.shape.o annotatedCircle) {
    super(host, annotatedCircle);
    VWe = host;
  }

  final L VWe;
}
