/*
 * Symbol coordinate spaces; PointSymbol starts with LocalCRS.
 */
package com.luciad.internal.format.s101.view.geometry;

public enum ReferenceSpace {
  LocalCRS,
  LineCRS,
  PortrayalCRS
}
