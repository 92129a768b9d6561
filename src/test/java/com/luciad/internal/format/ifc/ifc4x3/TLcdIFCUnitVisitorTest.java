/*
 * Builds an SI length unit with the given prefix and lets the visitor register its length
 * function. Applying that function to 1 gives the prefix's scale factor.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * The IFC 4x3 reader scales values given in prefixed SI units with this visitor's unit functions.
 */
class TLcdIFCUnitVisitorTest {

  @Test
  void siPrefixesScaleByTheirPowerOfTen() {
    // Each tolerance is 1e-12 of its expected value, so a wrong exponent fails while rounding in
    // the last digits passes.
    assertEquals(1e6, scale(ELinIfcSIPrefix.MEGA), 1e-6);
    assertEquals(1e9, scale(ELinIfcSIPrefix.GIGA), 1e-3);
    assertEquals(1e-6, scale(ELinIfcSIPrefix.MICRO), 1e-18);
    assertEquals(1e-9, scale(ELinIfcSIPrefix.NANO), 1e-21);
  }

  private static double scale(ELinIfcSIPrefix aPrefix) {
    TLinIfcSIUnit unit = new TLinIfcSIUnit();
    unit.setUnitType(ELinIfcUnitEnum.LENGTHUNIT);
    unit.setPrefix(aPrefix);
    TLcdIFCUnitVisitor visitor = new TLcdIFCUnitVisitor();
    visitor.visitIfcSIUnit(unit);
    return visitor.getUnitFunctions().get(ELinIfcUnitEnum.LENGTHUNIT).apply(1d);
  }
}
