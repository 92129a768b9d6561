/*
 * Abstract base for the editors above: the host is passed to superclass c and kept in VWf, and
 * goV() exposes the shape from goj(), cast to com.luciad.shape.l, which the center, radius, ci, cj
 * and end-point getters all read.
 */
package com.luciad.view.gxy.editor;

abstract class P extends c {

  protected P(L host, com.luciad.shape.s shape) {
    super(host, shape);
    this.VWf = host;
  }

  public com.luciad.shape.l goV() {
    return (com.luciad.shape.l) goj();
  }

  public com.luciad.shape.ILcdPoint getCenter() {
    return goV().getCenter();
  }

  public double getRadius() {
    return goV().getRadius();
  }

  public double ci() {
    return goV().ci();
  }

  public double cj() {
    return goV().cj();
  }

  public com.luciad.shape.ILcdPoint getStartPoint() {
    return goV().getStartPoint();
  }

  public com.luciad.shape.ILcdPoint getEndPoint() {
    return goV().getEndPoint();
  }

  final L VWf;
}
