/*
 * Four coordinate spaces; SymbolOrientation and SymbolSource default to PortrayalCRS.
 */
package com.luciad.internal.format.s101.view.geometry;

public enum ExtendedSpace {
  GeographicCRS,
  PortrayalCRS,
  LocalCRS,
  LineCRS
}
