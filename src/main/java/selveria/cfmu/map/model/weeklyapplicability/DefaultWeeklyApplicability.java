package selveria.cfmu.map.model.weeklyapplicability;

import selveria.cfmu.chmi.format.DateTimeFormat;
import selveria.cfmu.chmi.util.DayOfWeekHelper;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.DayOfWeek;
import selveria.cfmu.cua.domain.TimeOfDay;
import selveria.cfmu.map.view.features.MapDateTimeFormat;

import java.util.Arrays;
import java.util.Calendar;

/**
 * Represent a series of parameters to implement a weekly applicability. This represents a period with hours and days
 * specification.
 * <br>
 * This applicability is inherently represented by :
 * <li>Start date :</li> minimum valid day for the applicability
 * <li>End date :</li> maximum valid day for the applicability
 * <li>A List of days :</li> List of days when this applicability is valid.
 * <li>A start time (in hours minutes) :</li> Play with start date and date to adjust the real validity period for the
 * applicability
 * <li>An end time (in hours minutes) :</li> Play with start date and date to adjust the real validity period for the
 * applicability
 */
public class DefaultWeeklyApplicability implements WeeklyApplicability {

    private static final long serialVersionUID = -2982438307493804721L;

    /**
     * One static calendar is shared by every instance and changed on each call, so concurrent use
     * from several threads can mix up results.
     */
    private static Calendar calendar = Calendar.getInstance(DateHelper.TIME_ZONE_UTC);

    private boolean useExtra;

    private int fromHours;

    private int fromMinutes;

    private int untilHours;

    private int untilMinutes;

    private DateTime boundsMaxDate;

    private DateTime boundsMinDate;

    private DayOfWeek[] days;

    public DefaultWeeklyApplicability(DateTime minDate, DateTime maxDate, DayOfWeek[] daysOfWeek, DateTime fromTime, DateTime untilTime) {
        this.boundsMinDate = minDate;
        this.boundsMaxDate = maxDate;
        // Only the UTC hour and minute of the two DateTimes are kept; their date part is dropped.
        calendar.setTimeInMillis(fromTime.getTime());
        fromHours = calendar.get(Calendar.HOUR_OF_DAY);
        fromMinutes = calendar.get(Calendar.MINUTE);

        calendar.setTimeInMillis(untilTime.getTime());
        untilHours = calendar.get(Calendar.HOUR_OF_DAY);
        untilMinutes = calendar.get(Calendar.MINUTE);

        // Patch to take into account upper limit
        if (untilHours == 0 && untilMinutes == 0) {
            untilHours = 24;
        }

        // The array is copied here, but clone later shares it between copies.
        days = new DayOfWeek[daysOfWeek.length];
        for (int i = 0; i < daysOfWeek.length; i++) {
            this.days[i] = daysOfWeek[i];
        }
        useExtra = false;

        // This changes the shared static calendar, which setTimeInMillis resets anyway on the next
        // use.
        calendar.set(Calendar.AM_PM, 1);
    }

    public DefaultWeeklyApplicability(DateTime minDate, DateTime maxDate, DayOfWeek[] daysOfWeek, TimeOfDay fromTime,
                                      TimeOfDay untilTime) {
        this(minDate, maxDate, daysOfWeek, fromTime.getHour(), fromTime.getMinute(), untilTime.getHour(), untilTime.getMinute());
    }

    public DefaultWeeklyApplicability(DateTime minDate, DateTime maxDate, DayOfWeek[] daysOfWeek, int fromTimeHours, int fromTimeMinutes,
                                      int untilTimeHours, int untilTimeMinutes) {
        if (minDate == null) {
            throw new IllegalArgumentException("Null for start date not allowed !");
        }

        if (maxDate == null) {
            throw new IllegalArgumentException("Null for end date not allowed !");
        }

        this.boundsMinDate = minDate;
        this.boundsMaxDate = maxDate;

        fromHours = fromTimeHours;
        fromMinutes = fromTimeMinutes;

        untilHours = untilTimeHours;
        untilMinutes = untilTimeMinutes;

        // PATCH to take into account upper limit
        if (untilHours == 0 && untilMinutes == 0) {
            untilHours = 24;
        }

        days = new DayOfWeek[daysOfWeek.length];
        for (int i = 0; i < daysOfWeek.length; i++) {
            this.days[i] = daysOfWeek[i];
        }
        useExtra = false;

        calendar.set(Calendar.AM_PM, 1);
    }

    /**
     * @return days for activation
     */
    public DayOfWeek[] getDayOfWeek() {
        return days;
    }

    /**
     * @return start time (HOURS)
     */
    public int getFromHours() {
        return fromHours;
    }

    /**
     * @return start time (MINUTES)
     */
    public int getFromMinutes() {
        return fromMinutes;
    }

    /**
     * @return end time (HOURS)
     */
    public int getUntilHours() {
        return untilHours;
    }

    /**
     * @return end time (MINUTES)
     */
    public int getUntilMinutes() {
        return untilMinutes;
    }

    /**
     * Return the ending time in seconds where the activation period ends.
     * 
     * @param weekDayIndex
     *            index to use. Not used here.
     */
    public int getEndTime(int weekDayIndex) {
        // Seconds since midnight, for example 17:30 gives 30*60 + 17*3600 = 63000; a 24:00 end
        // gives 86400.
        return (untilMinutes * 60 + (untilHours * 60 * 60));
    }

    /**
     * Return the starting time in seconds where the activation period starts.
     * 
     * @param weekDayIndex
     *            index to use. Not used here.
     */
    public int getStartTime(int weekDayIndex) {
        return (fromMinutes * 60 + (fromHours * 60 * 60));
    }

    @Override
    public DateTime getBoundsMinDate() {
        return boundsMinDate;
    }

    @Override
    public DateTime getBoundsMaxDate() {
        return boundsMaxDate;
    }

    @Override
    public Object clone() {
        DefaultWeeklyApplicability clone;
        try {
            // build closest clone using Object clone
            clone = (DefaultWeeklyApplicability) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }

        // and clone what we miss ;-)
        clone.useExtra = useExtra;
        clone.fromHours = fromHours;
        clone.fromMinutes = fromMinutes;
        clone.untilHours = untilHours;
        clone.untilMinutes = untilMinutes;

        // The dates are copied, so the clone does not share them with the original.
        clone.boundsMinDate = boundsMinDate.copy();
        clone.boundsMaxDate = boundsMaxDate.copy();
        // The days array is shared, so a change made through getDayOfWeek shows in both objects.
        clone.days = this.days;

        return clone;
    }

    @Override
    public boolean isValidForDate(DateTime date) {
        // The min date is inclusive and the max date is exclusive.
        if ((DateHelper.before(date, boundsMaxDate))
                && ((DateHelper.after(date, boundsMinDate)) || DateHelper.compare(date, boundsMinDate) == 0)) {
            if (parseIsValidForWeekPattern(date)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean equals(Object object) {
        // starting with a fast self check
        if (object == this) {
            return true;
        }

        // OK, check from invariants.... !
        if (!(object instanceof DefaultWeeklyApplicability)) {
            return false;
        } else {
            DefaultWeeklyApplicability wa = (DefaultWeeklyApplicability) object;
            return (getBoundsMaxDate().equals(wa.getBoundsMaxDate())) && (getBoundsMinDate().equals(wa.getBoundsMinDate()))
                    && (fromHours == wa.fromHours) && (fromMinutes == wa.fromMinutes) && (untilHours == wa.untilHours)
                    && (untilMinutes == wa.untilMinutes) && (isDaysSame(wa.days));
        }
    }

    @Override
    public int hashCode() {
        int result = (boundsMaxDate == null) ? 0 : boundsMaxDate.hashCode();
        result = 31 * result + ((boundsMinDate == null) ? 0 : boundsMinDate.hashCode());
        result = 31 * result + fromHours;
        result = 31 * result + fromMinutes;
        result = 31 * result + untilHours;
        result = 31 * result + untilMinutes;
        result = 31 * result + Arrays.hashCode(days);
        return result;
    }

    @Override
    public String toString() {
        DateTimeFormat dateTimeFormat = new MapDateTimeFormat("yyyy/MM/dd");

        StringBuffer sb = new StringBuffer(20);
        sb.append("[" + dateTimeFormat.format(getBoundsMinDate()));
        sb.append("]-[");
        sb.append(dateTimeFormat.format(getBoundsMaxDate()));
        sb.append("] ");
        sb.append("[");
        for (int i = 0; i < days.length; i++) {
            // Null days print as "_" and are skipped by the day match.
            sb.append((days[i] == null) ? "_" : ("" + days[i]));
        }
        sb.append("][");
        sb.append((fromHours < 10 ? "0" : "") + fromHours + "" + (fromMinutes < 10 ? "0" : "") + fromMinutes);
        sb.append("-");
        sb.append((untilHours < 10 ? "0" : "") + untilHours + "" + (untilMinutes < 10 ? "0" : "") + untilMinutes);
        sb.append("]");
        return sb.toString();
    }

    private boolean isDaysSame(DayOfWeek[] otherDays) {
        if (otherDays == null) {
            return days == null;
        }

        if (otherDays.length == days.length) {
            for (int i = 0; i < days.length; i++) {
                // Null days are allowed in parseIsValidForWeekPattern, and a null entry only
                // matches another null entry.
                if (otherDays[i] == null ? days[i] != null : !otherDays[i].equals(days[i])) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Check if a given date match the working days and time configure for this applicability
     * 
     * @param date
     * @return true if this date is active on this applicability
     */
    private boolean parseIsValidForWeekPattern(DateTime date) {

        boolean found;

        // Initialize the UTC calendar so that we could get the day of
        // the week hour and minute for this date.
        calendar.setTimeInMillis(date.getTime());
        // Calendar DAY_OF_WEEK numbering, which DayOfWeekHelper is used to match.
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

        // Get the index for this day and check if the index is set in the days array
        found = false;

        boolean isLast = false;
        boolean isFirst = false;

        for (int i = 0; !found && i < days.length; i++) {
            if (days[i] == null) {
                continue;
            }

            if (DayOfWeekHelper.getIndexInCalendar(days[i]) == dayOfWeek) {
                found = true;
                // The position of the match in the array only matters on the useExtra path.
                if (i == days.length - 1) {
                    isLast = true;
                } else if (i == 0) {
                    isFirst = true;
                }
            }
        }

        if (!found) {
            return false;
        }

        // Matching the days of week, trying to match the hours and minutes on this days
        int timeHours = calendar.get(Calendar.HOUR_OF_DAY);
        int timeMinutes = calendar.get(Calendar.MINUTE);
        int timeSeconds = timeMinutes * 60 + (timeHours * 60 * 60);

        // The day argument is ignored; every day uses the same window.
        int startTime = getStartTime(dayOfWeek);
        int endTime = getEndTime(dayOfWeek);
        // useExtra is always false from the constructors, so only the first branch runs.
        if (!useExtra) {
            // The start is inclusive and the end exclusive, in seconds of the day; 24:00 = 86400
            // covers up to 23:59.
            if (timeSeconds >= startTime && timeSeconds < endTime) {
                return true;
            } else {
                return false;
            }
        } else {
            if (isLast) {
                // Special case where the validity for day can continue until next day.
                if (timeSeconds < endTime) {
                    return true;
                } else {
                    return false;
                }
            } else if (isFirst) {
                // Special case where the validity for day can continue from previous day.
                if (days.length == 8) {
                    if (timeSeconds >= startTime || timeSeconds < endTime) {
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    if (timeSeconds >= startTime) {
                        return true;
                    } else {
                        return false;
                    }
                }
            } else {
                if (timeSeconds >= startTime || timeSeconds < endTime) {
                    return true;
                } else {
                    return false;
                }
            }
        }
    }
}
