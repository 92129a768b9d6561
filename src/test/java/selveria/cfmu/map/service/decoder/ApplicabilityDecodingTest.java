/*
 * Writes weekly applicability records field by field into ObjectOutputStream byte arrays, decodes
 * them with AbstractDecoder, and probes isValidForDate and isValidForFL at boundary minutes. utc
 * builds instants from UTC fields, writeApplicability writes the common January 2024 record, and
 * in turns the written bytes back into an object stream. One test re-encodes a decoded
 * applicability and decodes it again. The last test starts from a host ConstrainedWeeklyDayPeriod
 * and decodes it through WeeklyApplicabilityCoder instead of a byte stream.
 */
package selveria.cfmu.map.service.decoder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.time.LocalDateTime;
import java.time.ZoneOffset;

import org.junit.jupiter.api.Test;

import selveria.cfmu.cua.domain.ConstrainedWeeklyDayPeriod;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.DayOfWeek;
import selveria.cfmu.cua.domain.Period;
import selveria.cfmu.cua.domain.TimeOfDay;
import selveria.cfmu.map.model.weeklyapplicability.CompoundWeeklyApplicability;
import selveria.cfmu.map.model.weeklyapplicability.CompoundWeeklyVLApplicability;
import selveria.cfmu.map.model.weeklyapplicability.WeeklyApplicability;
import selveria.cfmu.map.model.weeklyapplicability.WeeklyApplicabilityCoder;

/**
 * Weekly applicabilities as the host sends them (validity period, days as 0-based Sunday-first
 * indices, from/until hour and minute, then for restrictions the level band): a date applies when
 * it lies in [start, end), on a listed day, in [from, until) of that day; an until of 00:00 means
 * up to midnight.
 */
class ApplicabilityDecodingTest {

  /**
   * Fields are read as UTC, so weekday and hour checks do not depend on the machine's zone. For
   * instance, 2024-01-08 12:00 stays a Monday noon.
   */
  private static DateTime utc(int aYear, int aMonth, int aDay, int aHour, int aMinute) {
    return new DateTime(LocalDateTime.of(aYear, aMonth, aDay, aHour, aMinute).toInstant(ZoneOffset.UTC).toEpochMilli());
  }

  /** One applicability: 2024-01-01 to 2024-02-01, the given days, 08:00 to the given until. */
  private static void writeApplicability(ObjectOutputStream aOut, int aUntilHours, int aUntilMinutes, int... aDays) throws IOException {
    // The validity period is [2024-01-01 00:00, 2024-02-01 00:00), which covers every probe date
    // in the tests that use this helper.
    aOut.writeLong(utc(2024, 1, 1, 0, 0).getTime());
    aOut.writeLong(utc(2024, 2, 1, 0, 0).getTime());
    // The day count comes first, then each day index, so the reader knows how many ints to
    // consume.
    aOut.writeInt(aDays.length);
    for (int day : aDays) {
      aOut.writeInt(day);
    }
    // The start time is always 08:00; only the until hour and minute vary between callers.
    aOut.writeInt(8);
    aOut.writeInt(0);
    aOut.writeInt(aUntilHours);
    aOut.writeInt(aUntilMinutes);
  }

  private static ObjectInputStream in(ByteArrayOutputStream aBytes) throws IOException {
    return new ObjectInputStream(new ByteArrayInputStream(aBytes.toByteArray()));
  }

  @Test
  void decodesRestrictionApplicabilityWithLevelBand() throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
      // Two counts of 1 precede the single record, and the level band 245-660 follows it, matching
      // what decodeVLApplicabilities reads.
      out.writeInt(1);
      out.writeInt(1);
      writeApplicability(out, 18, 30, 1); // Mondays 08:00-18:30
      out.writeInt(245);
      out.writeInt(660);
    }

    CompoundWeeklyVLApplicability[] decoded = AbstractDecoder.decodeVLApplicabilities(in(bytes));

    assertEquals(1, decoded.length);
    CompoundWeeklyVLApplicability applicability = decoded[0];
    // 2024-01-08 is a Monday. 08:00 and 18:29 fall inside [08:00, 18:30), while 18:30 and 07:59
    // fall outside it.
    assertTrue(applicability.isValidForDate(utc(2024, 1, 8, 8, 0)));
    assertTrue(applicability.isValidForDate(utc(2024, 1, 8, 18, 29)));
    assertFalse(applicability.isValidForDate(utc(2024, 1, 8, 18, 30)));
    assertFalse(applicability.isValidForDate(utc(2024, 1, 8, 7, 59)));
    assertFalse(applicability.isValidForDate(utc(2024, 1, 9, 12, 0)), "a Tuesday");
    // The band is half-open: the lower level 245 is valid and the upper level 660 is not.
    assertTrue(applicability.isValidForFL(245));
    assertFalse(applicability.isValidForFL(660), "the upper level is exclusive");
  }

  @Test
  void untilMidnightCoversTheDayAcrossTheWeekBoundary() throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
      out.writeInt(1);
      // Days 6 and 0 are Saturday and Sunday in the 0-based Sunday-first numbering, with 08:00
      // until 00:00.
      writeApplicability(out, 0, 0, 6, 0); // Saturdays and Sundays, 08:00 until midnight
    }
    WeeklyApplicability weekend = new AbstractDecoder().decodeApplicabilities(in(bytes));

    // Saturday 23:59 is valid, so an until of 00:00 reaches the end of the day instead of making
    // an empty window. Sunday 00:00 is not valid, so the Saturday window does not spill across the
    // week's wrap into Sunday.
    assertTrue(weekend.isValidForDate(utc(2024, 1, 6, 23, 59)), "Saturday just before midnight");
    assertFalse(weekend.isValidForDate(utc(2024, 1, 7, 0, 0)), "Sunday starts at 08:00");
    assertTrue(weekend.isValidForDate(utc(2024, 1, 7, 23, 59)), "Sunday just before midnight");
    assertFalse(weekend.isValidForDate(utc(2024, 1, 8, 9, 0)), "Monday");
  }

  @Test
  void validityPeriodStartCountsAndEndDoesNot() throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
      out.writeInt(1);
      // The period runs from Monday 1 January 08:00 to Monday 8 January 08:00, with Mondays from
      // 08:00 until midnight. Both probe instants are on an allowed day and time, so only the
      // period's bounds decide the result.
      out.writeLong(utc(2024, 1, 1, 8, 0).getTime());
      out.writeLong(utc(2024, 1, 8, 8, 0).getTime());
      out.writeInt(1);
      out.writeInt(1);
      out.writeInt(8);
      out.writeInt(0);
      out.writeInt(0);
      out.writeInt(0);
    }
    WeeklyApplicability mondays = new AbstractDecoder().decodeApplicabilities(in(bytes));

    assertTrue(mondays.isValidForDate(utc(2024, 1, 1, 8, 0)));
    assertFalse(mondays.isValidForDate(utc(2024, 1, 8, 8, 0)));
  }

  @Test
  void encodedApplicabilityDecodesToTheSame() throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
      // Two records are written: Sundays and Wednesdays until 12:00, and Saturdays until 20:15.
      // Together they exercise several days and a non-zero until minute.
      out.writeInt(2);
      writeApplicability(out, 12, 0, 0, 3);
      writeApplicability(out, 20, 15, 6);
    }
    AbstractDecoder decoder = new AbstractDecoder();
    CompoundWeeklyApplicability decoded = (CompoundWeeklyApplicability) decoder.decodeApplicabilities(in(bytes));

    ByteArrayOutputStream encoded = new ByteArrayOutputStream();
    try (ObjectOutputStream out = new ObjectOutputStream(encoded)) {
      // Decoding the re-encoded bytes must give an equal object, so encodeApplicabilities has to
      // write exactly the layout decodeApplicabilities reads.
      decoder.encodeApplicabilities(decoded, out);
    }

    assertEquals(decoded, decoder.decodeApplicabilities(in(encoded)));
  }

  @Test
  void hostPeriodWithMidnightUntilCoversTheWholeDay() {
    // 2024-01-12 is a Friday. The window runs from 22:30 until 00:00, which must be read as up to
    // midnight of that Friday.
    ConstrainedWeeklyDayPeriod period = new ConstrainedWeeklyDayPeriod();
    period.setValidityPeriod(new Period(utc(2024, 1, 1, 0, 0), utc(2024, 2, 1, 0, 0)));
    period.setDaysOfWeek(new DayOfWeek[]{DayOfWeek.FRIDAY});
    period.setWef(new TimeOfDay(22, 30));
    period.setTil(new TimeOfDay(0, 0));

    WeeklyApplicability fridayNights = WeeklyApplicabilityCoder.decodeConstrainedWeeklyDayPeriod(
        new ConstrainedWeeklyDayPeriod[]{period});

    assertFalse(fridayNights.isValidForDate(utc(2024, 1, 12, 22, 29)));
    assertTrue(fridayNights.isValidForDate(utc(2024, 1, 12, 22, 30)));
    assertTrue(fridayNights.isValidForDate(utc(2024, 1, 12, 23, 59)));
    // Saturday 00:00 lies outside the window, so the midnight until closes the Friday window
    // instead of running into the next day.
    assertFalse(fridayNights.isValidForDate(utc(2024, 1, 13, 0, 0)), "Saturday");
  }
}
