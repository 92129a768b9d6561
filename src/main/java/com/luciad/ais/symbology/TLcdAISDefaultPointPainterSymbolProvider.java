/*
 * Narrows the parent's symbol choice to two symbols: it asks the parent for the symbol, keeps
 * AERODROME, and turns every navaid, waypoint or marker symbol into POINT. Color, size and vector
 * or image output still come from the parent.
 */
package com.luciad.ais.symbology;

import com.luciad.ais.symbology.icao.TLcdICAODefaultSymbolProvider;

/**
 * The plain symbols of aeronautical point objects: a circle for an aerodrome, a filled dot for any
 * other point, in the color and at the size set.
 */
public class TLcdAISDefaultPointPainterSymbolProvider extends TLcdICAODefaultSymbolProvider {

  @Override
  protected Symbol symbolOf(Object aObject) {
    return super.symbolOf(aObject) == Symbol.AERODROME ? Symbol.AERODROME : Symbol.POINT;
  }
}
