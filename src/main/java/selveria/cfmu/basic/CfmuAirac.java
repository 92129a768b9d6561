package selveria.cfmu.basic;

import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.Period;

import java.util.Calendar;

/**
 * A numbered AIRAC cycle of 28 days, counted from the first cycle starting on 25 October 1984.
 * Valid airac numbers range from {@link #firstAiracNumber} to {@link #lastAiracNumber}.
 */
public class CfmuAirac {

    public static final int firstAiracNumber = 1;
    public static final int lastAiracNumber = 680;


    /**
     * Start of first 28-day period. 25 oct. 1984.
     */
    public static final DateTime startFirstAirac;

    /**
     * End of last 28-day period. 11 dec. 2036.
     */
    public static final DateTime endLastAirac;


    /**
     * Shared by the static initializer, every constructor and all static lookups, which clear and
     * reuse it; concurrent calls would interleave its state. Pinned to UTC so day arithmetic is
     * not shifted by daylight saving.
     */
    private static final Calendar calendar = Calendar.getInstance(DateHelper.TIME_ZONE_UTC);
    private int airacNumber;
    private static CfmuAirac currentAirac;

    private Period period = new Period();

    public DateTime getEnd() {
        return period.getEnd();
    }


    public DateTime getStart() {
        return period.getStart();
    }


    public void setEnd(DateTime end) {
        period.setEnd(end);
    }


    public void setStart(DateTime start) {
        period.setStart(start);
    }

    static {
        // Init start and end Airac bounding dates
        calendar.clear();              // Day 1
        calendar.set(Calendar.YEAR, 1984);
        // Calendar months count from zero, so 9 is October here and 11 below is December.
        calendar.set(Calendar.MONTH, 9);
        calendar.set(Calendar.DAY_OF_MONTH, 25);
        calendar.set(Calendar.HOUR, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        startFirstAirac = DateHelper.createDateTime(calendar.getTime());

        calendar.clear();              // end of the last airac period
        calendar.set(Calendar.YEAR, 2036);
        calendar.set(Calendar.MONTH, 11);
        calendar.set(Calendar.DAY_OF_MONTH, 11);
        calendar.set(Calendar.HOUR, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        endLastAirac = DateHelper.createDateTime(calendar.getTime());
    }

    /**
     * duration 28 days => 4 weeks
     */
    public static final int airacDaysDuration = 28;

    /**
     * Constructor, <b>WARNING</b> airacNumber must be between {@link #firstAiracNumber} and {@link #lastAiracNumber}
     * <p/>
     * It is better to use {@link #getAiracNumber(DateTime)} to get the airac number that contains a date<br>
     * <u>or use {@link #getPreviousAirac()} and {@link #getNextAirac()} method to navigate in airac</u>
     *
     * @param airacNumber the number of airac from the first airac number
     */
    public CfmuAirac(int airacNumber) {
        if (airacNumber < firstAiracNumber || airacNumber > lastAiracNumber) {
            throw new IllegalArgumentException("Airac number out of bounds (" + firstAiracNumber + " <= x <= " + lastAiracNumber + ")");
        }
        calendar.clear();

        calendar.setTimeInMillis(startFirstAirac.getTime());
        // Start of cycle n is the first start plus (n - 1) * 28 days; cycle 2 starts 28 days after
        // 25 Oct 1984, cycle 14 starts 364 days after it.
        calendar.add(Calendar.DAY_OF_MONTH, (airacNumber - firstAiracNumber) * airacDaysDuration);
        setStart(DateHelper.createDateTime(calendar.getTime()));
        // The end is exactly the next cycle's start, so consecutive cycles share one boundary
        // instant.
        calendar.add(Calendar.DAY_OF_MONTH, airacDaysDuration);
        setEnd(DateHelper.createDateTime(calendar.getTime()));

        this.airacNumber = airacNumber;
    }


    /**
     * Constructor. Must not be used for normal use.
     * <p/>
     * It is better to use {@link #getAiracNumber(DateTime)} to get the airac number that contains a date.
     *
     * @param airacNumber the number of airac from the first airac number
     * @param start       Start of the period
     * @param end         End of the period
     */
    protected CfmuAirac(int airacNumber, DateTime start, DateTime end) {
        // Bounds are not checked here; getNextAirac and getPreviousAirac check the number before
        // calling.
        this.airacNumber = airacNumber;
        setStart(DateHelper.createDateTime(start));
        setEnd(DateHelper.createDateTime(end));
    }

    public int getAiracNumber() {
        return airacNumber;
    }

    @Override
    public String toString() {
        // super.toString() is Object's, so the text ends with the class name and hash rather than
        // the period.
        return "Airac" + ":" + getAiracNumber() + ", " + super.toString();
    }

    /**
     * @return the current Airac, according to today date.
     */
    public static CfmuAirac getCurrentAirac() {
        DateTime now = DateHelper.createDateTime(System.currentTimeMillis());

        // if currentAirac not initialized or its end is in the past, compute the current airac number
        if (currentAirac == null || DateHelper.compare(currentAirac.getEnd(), now) <= 0) {

            // Must search from the first cycle: the optimized search would call back into this
            // method and recurse without end.
            int airacNumber = getAiracNumber(now, false);
            if (airacNumber == -1) {
                throw new RuntimeException("Ooops, unable to compute current airac");
            }
            currentAirac = new CfmuAirac(airacNumber);
        }
        return currentAirac;
    }


    /**
     * @param airac the airac to start from
     * @return the next airac if the airac parameters is not null
     * @see #getAiracNumber(DateTime)
     */
    public static CfmuAirac getNextAirac(CfmuAirac airac) {
        if (airac == null) {
            throw new IllegalArgumentException("Unexpected null airac argument");
        }
        int airacNumber = airac.getAiracNumber() + 1;
        if (airacNumber < firstAiracNumber || airacNumber > lastAiracNumber) {
            throw new IllegalArgumentException("Airac number out of bounds (" + firstAiracNumber + " <= x <= " + lastAiracNumber + ")");
        }
        // The next cycle starts where this one ends, so navigating keeps the dates chained without
        // recomputing from the first cycle.
        DateTime start = airac.getEnd();
        //calcul end date
        calendar.clear();
        calendar.setTimeInMillis(start.getTime());
        calendar.add(Calendar.DAY_OF_MONTH, airacDaysDuration);
        DateTime end = DateHelper.createDateTime(calendar.getTime());
        return new CfmuAirac(airacNumber, start, end);
    }

    /**
     * @return the next airac if the airac parameters is not null
     * @see #getNextAirac(CfmuAirac)
     */
    public CfmuAirac getNextAirac() {
        return getNextAirac(this);
    }


    /**
     * @param airac the airac to start from
     * @return the previous airac if the airac parameters is not null
     * @see #getAiracNumber(DateTime)
     */
    public static CfmuAirac getPreviousAirac(CfmuAirac airac) {
        if (airac == null) {
            throw new IllegalArgumentException("Unexpected null airac argument");
        }
        int airacNumber = airac.getAiracNumber() - 1;
        if (airacNumber < firstAiracNumber || airacNumber > lastAiracNumber) {
            throw new IllegalArgumentException("Airac number out of bounds (" + firstAiracNumber + " <= x <= " + lastAiracNumber + ")");
        }
        DateTime end = airac.getStart();
        //calcul start date
        calendar.clear();
        calendar.setTimeInMillis(end.getTime());
        calendar.add(Calendar.DAY_OF_MONTH, -1 * airacDaysDuration);
        DateTime start = DateHelper.createDateTime(calendar.getTime());
        return new CfmuAirac(airacNumber, start, end);
    }

    /**
     * @return the previous airac if the airac is not null
     * @see #getPreviousAirac(CfmuAirac)
     */
    public CfmuAirac getPreviousAirac() {
        return getPreviousAirac(this);
    }

    /**
     * Get the airac number for the provided <b>when</b> date. That is the number of the airac period that contains the provided date.
     *
     * @param when the date which we want the airac number
     * @return the airac number for the provided when date, or -1 if it is out of the airac range
     */
    public static int getAiracNumber(DateTime when) {
        if (when == null) {
            throw new IllegalArgumentException("Unexpected null when argument");
        }
        // Both bounds are inclusive, so endLastAirac itself passes this check.
        if (DateHelper.compare(when, startFirstAirac) >= 0 && DateHelper.compare(when, endLastAirac) <= 0) {
            return getAiracNumber(when, true);
        } else {
            return -1;
        }
    }

    /**
     * Get the airac number for the provided <b>when</b> date. That is the number of the airac period that contains the provided date.
     *
     * @param when	 the date which we want the airac number
     * @param optimize true to start the search from the current airac instead of the first one
     */
    private static int getAiracNumber(DateTime when, boolean optimize) {
        DateTime airacDate;
        int airacNb;

        // Start the search from the current airac when optimizing, otherwise from the first airac
        if (optimize == true) {
            CfmuAirac airac = getCurrentAirac();
            airacDate = airac.getStart();
            airacNb = airac.getAiracNumber();
        } else {
            airacDate = startFirstAirac;
            airacNb = firstAiracNumber;
        }
        boolean up = true;
        // Direction is chosen once from the start point: forward if the date is at or after it,
        // backward otherwise.
        if (DateHelper.compare(airacDate, when) > 0) {
            up = false;
        }
        calendar.clear();
        calendar.setTimeInMillis(airacDate.getTime());
        while (airacNb >= firstAiracNumber && airacNb <= lastAiracNumber + 1) {
            if (up) {
                // Walking forward, the first start strictly after the date means the date lies in
                // the previous cycle; a date equal to a start belongs to the cycle that starts
                // then, except endLastAirac itself, which closes the last cycle.
                int cmp = DateHelper.compare(DateHelper.createDateTime(calendar.getTimeInMillis()), when);
                if (cmp > 0 || (cmp == 0 && airacNb > lastAiracNumber)) {
                    // returns the previous airac number because this airac starts
                    // after the provided date
                    return airacNb - 1;
                }
                airacNb++;
                calendar.add(Calendar.DAY_OF_MONTH, airacDaysDuration);
            } else {
                // Walking backward, the first start at or before the date is the cycle containing
                // it.
                if (DateHelper.compare(DateHelper.createDateTime(calendar.getTimeInMillis()), when) <= 0) {
                    return airacNb;
                }
                airacNb--;
                calendar.add(Calendar.DAY_OF_MONTH, -1 * airacDaysDuration);
            }
        }
        // Reached when the walk leaves the firstAiracNumber to lastAiracNumber + 1 range before
        // bracketing the date.
        return -1;
    }

}
