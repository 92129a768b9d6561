/*
 * Two TLcdGeoidReference objects on one datum, both with a null second argument, must be equal and
 * have equal hash codes.
 */
package com.luciad.reference;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.geodesy.TLcdGeodeticDatum;
import org.junit.jupiter.api.Test;

class TLcdGeoidReferenceTest {

  @Test
  void referencesWithoutVerticalDatumAreEqual() {
    TLcdGeodeticDatum datum = new TLcdGeodeticDatum();
    TLcdGeoidReference reference = new TLcdGeoidReference( datum, null );
    assertEquals( reference, new TLcdGeoidReference( datum, null ) );
    assertEquals( reference.hashCode(), new TLcdGeoidReference( datum, null ).hashCode() );
  }
}
