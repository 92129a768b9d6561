/*
 * Configures a metre measure format and then switches it to left alignment, and checks that
 * settings made before the switch still hold. The first test checks that the unit name stays off;
 * the second checks that zero fraction digits are kept.
 */
package com.luciad.internal.text;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.luciad.util.TLcdDistanceUnit;
import com.luciad.util.iso19103.TLcdISO19103Measure;
import org.junit.jupiter.api.Test;

/**
 * The format keeps leaving out the unit and keeps its fraction digits after its formats are rebuilt.
 */
class TLinISO19103MeasureFormatTest {

  @Test
  void unitStaysOffAfterAlignmentChange() {
    TLinISO19103MeasureFormat format = new TLinISO19103MeasureFormat(TLcdDistanceUnit.METRE_UNIT);
    format.setAddUOMName(false);
    format.setLeftAligned(true);
    // Any "m" in the output means the unit name came back when the alignment changed.
    assertFalse(format.format(new TLcdISO19103Measure(12, TLcdDistanceUnit.METRE_UNIT)).contains("m"));
  }

  @Test
  void fractionDigitsStayAfterAlignmentChange() {
    TLinISO19103MeasureFormat format = new TLinISO19103MeasureFormat(TLcdDistanceUnit.METRE_UNIT);
    format.setMinimumFractionDigits(0);
    format.setMaximumFractionDigits(0);
    format.setLeftAligned(true);
    // With left alignment the unit comes first, and with no fraction digits the value prints as a
    // plain 12.
    assertEquals("m 12", format.format(new TLcdISO19103Measure(12, TLcdDistanceUnit.METRE_UNIT)));
  }
}
