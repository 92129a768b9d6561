/*
 * Checks a duration format in its non-zero-only mode. A zero hour item between non-zero items is
 * still written, text without a known unit letter is refused, and a unit letter may be followed
 * straight by the next number.
 */
package com.luciad.text;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.luciad.util.iso19103.TLcdISO19103Measure;
import com.luciad.util.iso19103.TLcdUnitOfMeasureFactory;
import java.text.ParseException;
import java.util.Locale;
import org.junit.jupiter.api.Test;

/**
 * The duration format of the status bar and the property editors.
 */
class TLcdDurationFormatTest {

  @Test
  void innerZeroItemIsWrittenOnceAndTextWithoutUnitIsRejected() {
    TLcdDurationFormat format = new TLcdDurationFormat(TLcdDurationFormat.NON_ZERO_ONLY, Locale.ENGLISH);
    // 1 day, 0 hours, 5 minutes and 7 seconds.
    assertEquals("01d 00h 05m 07s", format.format(new TLcdISO19103Measure(86707, TLcdUnitOfMeasureFactory.DURATION_SECONDS)));
    // x is not a unit letter, so the text has no unit and parsing fails.
    assertThrows(ParseException.class, () -> format.parseObject("5x"));
  }

  @Test
  void unitLetterDirectlyFollowedByNumberIsParsed() throws ParseException {
    TLcdDurationFormat format = new TLcdDurationFormat(TLcdDurationFormat.NON_ZERO_ONLY, Locale.ENGLISH);
    // 1 h is 3600 s and 30 min is 1800 s, 5400 s in all, and the parsed value is in seconds.
    assertEquals(5400.0, ((TLcdISO19103Measure) format.parseObject("1h30m")).getValue(), 0.0);
  }
}
