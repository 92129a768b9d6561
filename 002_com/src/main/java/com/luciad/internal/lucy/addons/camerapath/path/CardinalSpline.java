package com.luciad.internal.lucy.addons.camerapath.path;

/**
 * Cardinal spline where a = (1 - tension) / 2 scales the tangents; tension 0 gives a = 0.5.
 */
class CardinalSpline extends SplineCurve {

  // a tension of zero indicates Catmull-Rom splines (default)

  private float tension = 0f;

  public float getTension() {
    return tension;
  }

  public void setTension(float tension) {
    this.tension = tension;
  }

  @Override
  protected double interpolate(double p0, double p1, double p2, double p3, double u) {
    // this is the equation for cardinal splines
    double a = (1.0 - tension) / 2.0;
    // Cubic in u over segment p1 to p2: u = 0 returns p1, and u = 1 sums to p2.
    return (-a * p0 + (2 - a) * p1 + (a - 2) * p2 + a * p3) * u * u * u + (2 * a * p0 + (a - 3) * p1 + (3 - 2 * a) * p2 + (-a) * p3) * u * u + (-a * p0 + 0 * p1 + a * p2 + 0 * p3) * u + (0 * p0 + 1 * p1 + 0 * p2 + 0 * p3);
  }

}
