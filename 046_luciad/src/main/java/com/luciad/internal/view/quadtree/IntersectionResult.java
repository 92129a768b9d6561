/*
 * Triangle hit extended with the interpolated texture coordinates hitU and hitV.
 */
package com.luciad.internal.view.quadtree;

import com.luciad.internal.lightspeed.view.geometry.TriangleHit;

public class IntersectionResult extends TriangleHit {

  public double hitU;
  public double hitV;

}
