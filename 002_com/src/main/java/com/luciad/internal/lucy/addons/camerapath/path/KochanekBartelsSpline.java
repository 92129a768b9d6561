/*
 * Evaluates one coordinate of a Kochanek-Bartels spline segment between p1 and p2. Tension, bias
 * and continuity are set separately for the start tangent and the end tangent.
 */
package com.luciad.internal.lucy.addons.camerapath.path;

class KochanekBartelsSpline extends SplineCurve {

  // initialized to Catmull-Rom splines (default)
  // by setting all parameters to zero
  private float startTension = 0f;
  private float startBias = 0f;
  private float startContinuity = 0f;
  private float endTension = 0f;
  private float endBias = 0f;
  private float endContinuity = 0f;

  public float getStartTension() {
    return startTension;
  }

  public void setStartTension(float startTension) {
    this.startTension = startTension;
  }

  public float getStartBias() {
    return startBias;
  }

  public void setStartBias(float startBias) {
    this.startBias = startBias;
  }

  public float getStartContinuity() {
    return startContinuity;
  }

  public void setStartContinuity(float startContinuity) {
    this.startContinuity = startContinuity;
  }

  public float getEndTension() {
    return endTension;
  }

  public void setEndTension(float endTension) {
    this.endTension = endTension;
  }

  public float getEndBias() {
    return endBias;
  }

  public void setEndBias(float endBias) {
    this.endBias = endBias;
  }

  public float getEndContinuity() {
    return endContinuity;
  }

  public void setEndContinuity(float endContinuity) {
    this.endContinuity = endContinuity;
  }

  /**
   * sd is the tangent at p1, built from p0, p1 and p2 with the start parameters. ed is the tangent
   * at p2, built from p1, p2 and p3 with the end parameters. With all six parameters at zero, they
   * become (p2 - p0) / 2 and (p3 - p1) / 2.
   */
  @Override
  protected double interpolate(double p0, double p1, double p2, double p3, double u) {
    // this is the equation for kochanek-bartels splines
    double sd = 0.5 * ((1.0 - startTension) * (1.0 + startBias) * (1.0 - startContinuity) * (p1 - p0) + (1.0 - startTension) * (1.0 - startBias) * (1.0 + startContinuity) * (p2 - p1));
    double ed = 0.5 * ((1.0 - endTension) * (1.0 + endBias) * (1.0 + endContinuity) * (p2 - p1) + (1.0 - endTension) * (1.0 - endBias) * (1.0 - endContinuity) * (p3 - p2));
    // Cubic Hermite form: u = 0 gives p1 and u = 1 gives p2. For example, with p0..p3 = 0, 1, 2, 3
    // and zero parameters, sd = ed = 1, and u = 0.5 yields 1.5.
    return (2 * p1 + (-2) * p2 + 1 * sd + 1 * ed) * u * u * u + (-3 * p1 + 3 * p2 + (-2) * sd + (-1) * ed) * u * u + (0 * p1 + 0 * p2 + 1 * sd + 0 * ed) * u + (1 * p1 + 0 * p2 + 0 * sd + 0 * ed);
  }

}
