/*
 * Builds restrictions through DomainObjectFactory and checks isApplicableFor, the level range and
 * isValidForFL. Each restriction is made from level-banded weekly applicabilities. utc gives a UTC
 * time in January 2024, and band pairs a weekly window valid from EPOCH to ETERNITY with a level
 * band. restriction wraps the bands with no associated restrictions, flow routings or conditions.
 */
package selveria.cfmu.map.model.restriction;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDateTime;
import java.time.ZoneOffset;

import org.junit.jupiter.api.Test;

import selveria.cfmu.airspace.iem.FlightPlanProcessing;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.DayOfWeek;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.cua.domain.env.RestrictionType;
import selveria.cfmu.map.model.weeklyapplicability.CompoundWeeklyVLApplicability;
import selveria.cfmu.map.model.weeklyapplicability.DefaultWeeklyApplicability;
import selveria.cfmu.map.model.weeklyapplicability.WeeklyApplicability;
import selveria.cfmu.map.service.decoder.DomainObjectFactory;

/**
 * A restriction applies at a date and level band when one of its overall applicabilities holds
 * both (weekly window and level band together); its level range is the union of the bands.
 */
class RestrictionApplicabilityTest {

  /**
   * Day of January 2024 at a whole hour, UTC; day 8 is a Monday and day 13 the Saturday after it.
   */
  private static DateTime utc(int aDay, int aHour) {
    return new DateTime(LocalDateTime.of(2024, 1, aDay, aHour, 0).toInstant(ZoneOffset.UTC).toEpochMilli());
  }

  /**
   * Window from aFrom to aUntil whole hours on the given days; 0 to 0 covers the whole day, as the
   * Saturday 23:00 case shows.
   */
  private static CompoundWeeklyVLApplicability band(int aFrom, int aUntil, int aLower, int aUpper, DayOfWeek... aDays) {
    return new CompoundWeeklyVLApplicability(new WeeklyApplicability[]{
        new DefaultWeeklyApplicability(DateHelper.EPOCH, DateHelper.ETERNITY, aDays, aFrom, 0, aUntil, 0)}, aLower, aUpper);
  }

  private static Restriction restriction(CompoundWeeklyVLApplicability... aApplicabilities) {
    // Besides the bands, the restriction uses the first constants of FlightPlanProcessing and
    // RestrictionType and is valid from EPOCH to ETERNITY.
    return (Restriction) DomainObjectFactory.createRestriction(
        DomainObjectFactory.createUniqueIdentifier(false, "R1", EnvObjectType.RESTRICTION), "EBBR1", "test",
        aApplicabilities, new AssociatedRestriction[0], true, FlightPlanProcessing.values()[0],
        RestrictionType.values()[0], new IFlowRouting[0], null, new IFlowCondition[0], DateHelper.EPOCH,
        DateHelper.ETERNITY);
  }

  @Test
  void appliesWhenOneApplicabilityHoldsBothDateAndLevels() {
    // weekdays 06-22 at FL245-660, weekends all day at FL0-195; 2024-01-08 is a Monday
    Restriction restriction = restriction(
        band(6, 22, 245, 660, DayOfWeek.MONDAY, DayOfWeek.TUESDAY, DayOfWeek.WEDNESDAY, DayOfWeek.THURSDAY, DayOfWeek.FRIDAY),
        band(0, 0, 0, 195, DayOfWeek.SATURDAY, DayOfWeek.SUNDAY));

    assertTrue(restriction.isApplicableFor(utc(8, 10), 300, 300));
    // FL200-250 overlaps 245-660 only in part, which is enough.
    assertTrue(restriction.isApplicableFor(utc(8, 10), 200, 250), "overlapping band");
    // FL100-150 fits the weekend band and Monday fits the weekday band, but no single band holds
    // both, so it does not apply.
    assertFalse(restriction.isApplicableFor(utc(8, 10), 100, 150), "weekend levels on a Monday");
    // Monday 23:00 falls outside the 06-22 weekday window.
    assertFalse(restriction.isApplicableFor(utc(8, 23), 300, 300), "after 22:00");
    assertTrue(restriction.isApplicableFor(utc(13, 23), 100, 100), "Saturday");
    assertFalse(restriction.isApplicableFor(utc(13, 10), 300, 300), "weekday levels on a Saturday");
  }

  @Test
  void levelRangeIsTheUnionOfTheBands() {
    Restriction restriction = restriction(band(0, 0, 245, 660, DayOfWeek.values()), band(0, 0, 100, 300, DayOfWeek.values()));

    // Lowest lower bound and highest upper bound across both bands: 100 from one band, 660 from
    // the other.
    assertEquals(100, restriction.getMinAltitude());
    assertEquals(660, restriction.getMaxAltitude());
    assertTrue(restriction.isValidForFL(100));
    // The upper bound is exclusive: 100 is inside the range, 660 outside.
    assertFalse(restriction.isValidForFL(660));
  }

  @Test
  void restrictionWithoutApplicabilityNeverApplies() {
    Restriction restriction = restriction();

    // With no band the range reads 0 to 999, yet isApplicableFor never holds.
    assertEquals(0, restriction.getMinAltitude());
    assertEquals(999, restriction.getMaxAltitude());
    assertFalse(restriction.isApplicableFor(utc(8, 10), 300, 300));
  }
}
