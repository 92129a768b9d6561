/*
 * Converts schedule descriptions from the domain layer into WeeklyApplicability objects. Each
 * public entry point takes an array and decodes every element through a private overload of the
 * same name into a DefaultWeeklyApplicability. It then wraps the results in a
 * CompoundWeeklyApplicability, so a date is valid when any element's schedule covers it. Start and
 * end times are rebuilt as DateTime values by joining hour and minute as text and parsing that
 * with one shared formatter. A parse failure is logged at debug level and replaced by a whole-day
 * default.
 */
package selveria.cfmu.map.model.weeklyapplicability;

import selveria.cfmu.chmi.format.DateTimeFormat;
import selveria.cfmu.cua.domain.ConstrainedWeeklyDayPeriod;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.DayOfWeek;
import selveria.cfmu.cua.domain.WeeklyDayTimeTable;
import selveria.cfmu.map.util.Logger;

import java.text.ParseException;

/**
 * Allows to convert WeeklyDayTimeTable and ConstrainedWeeklyDayPeriod elements into a WeeklyApplicability type.
 */
public class WeeklyApplicabilityCoder {

    private static final Logger LOG = new Logger(WeeklyApplicabilityCoder.class);

    /**
     * Shared by every call; the text fed to it is hour, colon, minute with no padding, so hour 9
     * and minute 5 become "9:5".
     */
    private static DateTimeFormat cfmuDateFormat = new DateTimeFormat("H:m");

    public static WeeklyApplicability decodeConstrainedWeeklyDayPeriod(WeeklyDayTimeTable[] constrainedWeeklyDayPeriods) {
        // A null array gives null rather than a compound; an empty array reaches the
        // CompoundWeeklyApplicability constructor, which needs at least one part.
        if (constrainedWeeklyDayPeriods == null) {
            return null;
        }
        WeeklyApplicability[] apps = new WeeklyApplicability[constrainedWeeklyDayPeriods.length];
        for (int i = 0; i < apps.length; i++) {
            apps[i] = decodeConstrainedWeeklyDayPeriod(constrainedWeeklyDayPeriods[i]);
        }
        return new CompoundWeeklyApplicability(apps);
    }

    /**
     * Build WeeklyApplicability object from a WeeklyDayTimeTable
     * 
     * @param constrainedWeeklyDayPeriod
     *            Intermediate period element
     * @return WeeklyApplicability interface (allow to apply to a geographical data)
     */
    private static WeeklyApplicability decodeConstrainedWeeklyDayPeriod(WeeklyDayTimeTable constrainedWeeklyDayPeriod) {

        DateTime wef = null;
        DateTime til = null;
        DayOfWeek[] daysOfWeek = null;

        // Only the first time pattern is decoded; its times and days become this element's
        // schedule, and any later patterns are ignored.
        if (constrainedWeeklyDayPeriod.getTimePattern().length > 0) {
            try {
                wef = cfmuDateFormat.parseDate(constrainedWeeklyDayPeriod.getTimePattern()[0].getWef().getHour() + ":"
                        + constrainedWeeklyDayPeriod.getTimePattern()[0].getWef().getMinute());
            } catch (ParseException e) {
                LOG.debug("Wrong wef time");
                // Fallback start: 0 ms read back through DefaultWeeklyApplicability's UTC calendar
                // gives 00:00.
                wef = DateHelper.createDateTime(0L);
            }

            try {
                til = cfmuDateFormat.parseDate(constrainedWeeklyDayPeriod.getTimePattern()[0].getTil().getHour() + ":"
                        + constrainedWeeklyDayPeriod.getTimePattern()[0].getTil().getMinute());
            } catch (ParseException e) {
                LOG.debug("Wrong til time");
                // Fallback end: 60*60*1000*24 = 86,400,000 ms, one day, reads back as 00:00, which
                // DefaultWeeklyApplicability turns into 24:00, so the window runs to the end of
                // the day.
                til = DateHelper.createDateTime(60L * 60 * 1000 * 24);
            }

            daysOfWeek = constrainedWeeklyDayPeriod.getTimePattern()[0].getDaysOfWeek();

        } else {
            LOG.debug("No time pattern specified");
            // Same whole-day defaults as the parse fallbacks, 00:00 to 24:00.
            wef = DateHelper.createDateTime(0L);
            til = DateHelper.createDateTime(60L * 60 * 1000 * 24);
        }

        // The time frame supplies the date bounds that DefaultWeeklyApplicability checks; that
        // constructor keeps only the hour and minute of wef and til.
        return new DefaultWeeklyApplicability(constrainedWeeklyDayPeriod.getTimeFrame().getStart(), constrainedWeeklyDayPeriod.getTimeFrame()
                .getEnd(), daysOfWeek, wef, til);
    }

    public static WeeklyApplicability decodeConstrainedWeeklyDayPeriod(ConstrainedWeeklyDayPeriod[] constrainedWeeklyDayPeriods) {
        // There is no null check in this overload, so a null array throws NullPointerException
        // when its length is read.
        WeeklyApplicability[] apps = new WeeklyApplicability[constrainedWeeklyDayPeriods.length];
        for (int i = 0; i < apps.length; i++) {
            apps[i] = decodeConstrainedWeeklyDayPeriod(constrainedWeeklyDayPeriods[i]);
        }
        return new CompoundWeeklyApplicability(apps);
    }

    /**
     * Build WeeklyApplicability object from a ConstrainedWeeklyDayPeriod
     * 
     * @param constrainedWeeklyDayPeriod
     *            Intermediate period element
     * @return WeeklyApplicability interface (allow to apply to a geographical data)
     */
    private static WeeklyApplicability decodeConstrainedWeeklyDayPeriod(ConstrainedWeeklyDayPeriod constrainedWeeklyDayPeriod) {
        DateTime wef = null;
        DateTime til = null;

        try {
            // Each period carries its own wef, til and days, so no pattern is selected; failures
            // fall back to 00:00 and 24:00 as in the other overload.
            wef = cfmuDateFormat.parseDate(constrainedWeeklyDayPeriod.getWef().getHour() + ":" + constrainedWeeklyDayPeriod.getWef().getMinute());
        } catch (ParseException e) {
            LOG.debug("Wrong wef time");
            wef = DateHelper.createDateTime(0L);
        }

        try {
            til = cfmuDateFormat.parseDate(constrainedWeeklyDayPeriod.getTil().getHour() + ":" + constrainedWeeklyDayPeriod.getTil().getMinute());
        } catch (ParseException e) {
            LOG.debug("Wrong til time");
            til = DateHelper.createDateTime(60L * 60 * 1000 * 24);
        }

        return new DefaultWeeklyApplicability(constrainedWeeklyDayPeriod.getValidityPeriod().getStart(), constrainedWeeklyDayPeriod.getValidityPeriod()
                .getEnd(), constrainedWeeklyDayPeriod.getDaysOfWeek(), wef, til);
    }
}
