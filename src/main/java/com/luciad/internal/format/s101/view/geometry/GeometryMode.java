/*
 * Three geometry modes; each constant's ordinal follows declaration order.
 */
package com.luciad.internal.format.s101.view.geometry;

public enum GeometryMode {

  Global,
  LocalGeometry,
  GlobalGeometry

}
