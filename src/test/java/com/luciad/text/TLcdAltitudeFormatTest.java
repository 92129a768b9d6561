/*
 * Checks an altitude format with separate program and display units. 304.8 m shows as 1000.00 ft
 * and reads back as 304.8. NaN shows as the text set for it, and a unit alignment set before the
 * first format is used. Empty text and a non-number argument are refused.
 */
package com.luciad.text;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.luciad.util.TLcdAltitudeUnit;
import java.text.ParseException;
import org.junit.jupiter.api.Test;

/**
 * The altitude format of the status bar and the property editors: values are held in the program
 * unit and shown and read in the display unit.
 */
class TLcdAltitudeFormatTest {

  @Test
  void formatsAndParsesInTheDisplayUnit() throws ParseException {
    TLcdAltitudeFormat format = new TLcdAltitudeFormat(TLcdAltitudeUnit.METRE, TLcdAltitudeUnit.FEET);
    assertEquals(TLcdAltitudeUnit.METRE, format.getProgramUnit());
    String text = format.formatAltitude(304.8);
    // 304.8 m divided by 0.3048 m per foot is 1000 ft, written with two decimals and the unit
    // after the number.
    assertEquals("1000.00 ft", text);
    assertEquals(304.8, format.parseAltitude(text), 1e-6);
  }

  @Test
  void notANumberIsShownAsTheNaNString() {
    TLcdAltitudeFormat format = new TLcdAltitudeFormat(TLcdAltitudeUnit.METRE);
    format.setNaNString("-");
    assertEquals("-", format.formatAltitude(Double.NaN));
  }

  @Test
  void chosenUnitAlignmentIsUsedOnFirstFormat() {
    TLcdAltitudeFormat format = new TLcdAltitudeFormat(TLcdAltitudeUnit.METRE);
    format.setUnitAlignment(TLcdAltitudeFormat.Alignment.LEFT);
    // LEFT puts the unit symbol before the number.
    assertEquals("m 100.00", format.formatAltitude(100));
  }

  @Test
  void emptyTextIsNoAltitude() {
    TLcdAltitudeFormat format = new TLcdAltitudeFormat(TLcdAltitudeUnit.METRE);
    assertThrows(ParseException.class, () -> format.parseAltitude(""));
    // A String is not a Number, so format refuses it with IllegalArgumentException.
    assertThrows(IllegalArgumentException.class, () -> format.format("100", new StringBuffer(), new java.text.FieldPosition(0)));
  }
}
