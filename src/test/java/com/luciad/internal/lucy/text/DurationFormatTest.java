/*
 * The seconds duration format must show a duration of at least a hundred hours with all its hour
 * digits.
 */
package com.luciad.internal.lucy.text;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.util.iso19103.TLcdISO19103Measure;
import com.luciad.util.iso19103.TLcdUnitOfMeasureFactory;

import org.junit.jupiter.api.Test;

class DurationFormatTest {

  @Test
  void formatsAHundredHoursOrMoreWithAllTheirDigits() {
    // 125 * 3600 is 450000 seconds, exactly 125 h, so the minutes and seconds show as 00.
    TLcdISO19103Measure duration = new TLcdISO19103Measure(125 * 3600, TLcdUnitOfMeasureFactory.DURATION_SECONDS);

    assertEquals("125h 00m 00s", DurationFormat.FORMAT_SECONDS.formatDuration(duration));
  }
}
