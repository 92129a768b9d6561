/*
 * Feeds lexical XML Schema strings to the static parseDateTime and parseDuration entry points and
 * checks the typed fields, the time zone offset in minutes and the resulting instant; each test
 * builds its own value and shares no state.
 */
package com.luciad.internal.format.xml.schema;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.math.BigDecimal;
import java.time.Instant;

import org.junit.jupiter.api.Test;

import com.luciad.format.xml.datatype.TLcdXMLDateTime;
import com.luciad.format.xml.datatype.TLcdXMLDuration;

/**
 * XML Schema date/time and duration values as the XML decoding reads them.
 */
class TLinXMLDateTimeParserTest {

  @Test
  void dateTimeWithFractionAndOffset() {
    TLcdXMLDateTime value = TLinXMLDateTimeParser.parseDateTime("2020-05-10T12:30:15.250+05:30");
    assertEquals(TLcdXMLDateTime.DATETIME, value.getType());
    assertEquals(2020, value.getYear());
    assertEquals(5, value.getMonth());
    assertEquals(15, value.getSecond());
    assertEquals(new BigDecimal("0.250"), value.getFractionalSecond());
    // The offset +05:30 is kept as minutes east of UTC: 5 * 60 + 30 = 330.
    assertEquals(330, value.getTimeZone());
    // The instant subtracts the offset from the local time: 12:30:15.250 minus 5:30 is
    // 07:00:15.250 UTC on the same day.
    assertEquals(Instant.parse("2020-05-10T07:00:15.250Z"), value.toDate().toInstant());
  }

  @Test
  void partialDatesAndTheirOrder() {
    assertEquals(TLcdXMLDateTime.DATE, TLinXMLDateTimeParser.parseDateTime("2020-05-10Z").getType());
    assertEquals(TLcdXMLDateTime.TIME, TLinXMLDateTimeParser.parseDateTime("08:00:00-02:00").getType());
    // Does not fit a date: a year-month at offset -10:00.
    TLcdXMLDateTime yearMonth = TLinXMLDateTimeParser.parseDateTime("2020-05-10:00");
    // The type follows from the shape of the whole string, not from its first ten characters, so
    // the trailing "-10:00" is taken as an offset.
    assertEquals(TLcdXMLDateTime.GYEARMONTH, yearMonth.getType());
    // Offsets west of UTC are negative: -10 * 60 = -600.
    assertEquals(-600, yearMonth.getTimeZone());
  }

  @Test
  void invalidDateTimeIsRefused() {
    // A day/month/year form with slashes matches no XML Schema shape, so the parser throws instead
    // of returning a partial value.
    assertThrows(IllegalArgumentException.class, () -> TLinXMLDateTimeParser.parseDateTime("10/05/2020"));
  }

  @Test
  void negativeDuration() {
    TLcdXMLDuration duration = TLinXMLDateTimeParser.parseDuration("-P1Y2M3DT4H5M6.75S");
    // The leading minus sign sets only the sign flag; every field reads back as a non-negative
    // magnitude, and 6.75 seconds splits into whole seconds 6 and fraction 0.75.
    assertFalse(duration.isPositive());
    assertEquals(1, duration.getYears());
    assertEquals(2, duration.getMonths());
    assertEquals(3, duration.getDays());
    assertEquals(5, duration.getMinutes());
    assertEquals(6, duration.getSeconds());
    assertEquals(new BigDecimal("0.75"), duration.getFractionalSeconds());
  }
}
