/*
 * Computes the date window for a map query from a data release: invalidate, run once from the
 * constructor, turns the release's AIRAC number plus two configurable AIRAC offsets into a period
 * of interest. It also fixes a selected begin date, a selected date equal to it and a selected end
 * date one week later. The getters only return these values, and nothing here recomputes them
 * after construction.
 */
package selveria.cfmu.map;

import selveria.cfmu.basic.CfmuAirac;
import selveria.cfmu.chmi.util.PeriodHelper;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.Period;
import selveria.cfmu.map.settings.CHMIProperties;
import selveria.cfmu.map.util.DataReleaseId;
import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.util.LoggerLevel;

public class DefaultMapDates {

    private static final Logger LOG = new Logger(DefaultMapDates.class);

    private DataReleaseId    dataReleaseId;
    private DateTime         selectedBeginDate;
    private DateTime         selectedDate;
    private DateTime         selectedEndDate;
    private Period           periodOfInterest;


    /**
     * @param releaseDate is used as the selected begin date
     **/
    public DefaultMapDates(DataReleaseId dataReleaseId, DateTime releaseDate) {
        this.dataReleaseId = dataReleaseId;
        this.selectedBeginDate = releaseDate;
        // dataReleaseId must be assigned first, since invalidate reads its AIRAC number; a null
        // releaseDate lets invalidate pick the begin date itself.
        invalidate();
    }


    public Period getPeriodOfInterest() {
        return periodOfInterest;
    }


    public DateTime getSelectedBeginDate() {
        return selectedBeginDate;
    }


    public DateTime getSelectedDate() {
        return selectedDate;
    }


    public DateTime getSelectedEndDate() {
        return selectedEndDate;
    }


    private void invalidate() {

        int currentAiracNr = dataReleaseId.getAiracNumber().intValue();

        // AIRAC offsets relative to the current AIRAC, read from the properties
        String temp = CHMIProperties.getSharedInstance().getProperty("MinQueryDate");
        int minDate;
        try {
            // Integer.parseInt also throws NumberFormatException for a missing (null) property, so
            // an absent MinQueryDate falls back to -3 just like a malformed one.
            minDate = Integer.parseInt(temp);
        }
        catch (NumberFormatException e) {
            minDate = -3;
        }

        temp = CHMIProperties.getSharedInstance().getProperty("MaxQueryDate");
        int maxDate;
        try {
            maxDate = Integer.parseInt(temp);
        }
        catch (NumberFormatException e) {
            maxDate = 12;
        }

        // An inverted pair resets both bounds, not just one: MinQueryDate 5 with MaxQueryDate 2
        // becomes -3 and 12.
        if (minDate > maxDate) {
            minDate = -3;
            maxDate = 12;
        }

        // Offsets apply to the release's AIRAC number, not to the calendar's current AIRAC: for
        // AIRAC 100 and the defaults, the period runs from the start of AIRAC 97 to the end of
        // AIRAC 112.
        CfmuAirac startAirac = new CfmuAirac(currentAiracNr + minDate);
        CfmuAirac endAirac = new CfmuAirac(currentAiracNr + maxDate);
        CfmuAirac currentAirac = CfmuAirac.getCurrentAirac();
        CfmuAirac nextAirac = CfmuAirac.getNextAirac(currentAirac);

        DateTime beginDate = DateHelper.createDateTime(startAirac.getStart().getTime());
        DateTime endDate = DateHelper.createDateTime(endAirac.getEnd().getTime());
        this.periodOfInterest = PeriodHelper.createPeriod(beginDate, endDate);

        // Only a null constructor date is replaced: a preparation release starts at the AIRAC
        // after today's, any other release at today's AIRAC.
        if (selectedBeginDate == null) {
            // determine selected begin date
            if (dataReleaseId.isPreparation()) {
                this.selectedBeginDate = DateHelper.createDateTime(nextAirac.getStart());
            }
            else {
                this.selectedBeginDate = DateHelper.createDateTime(currentAirac.getStart());
            }
        }
        // determine selected end-date : use a duration of one week
        this.selectedEndDate = DateHelper
                .createDateTime(DateHelper.createDateTime(selectedBeginDate.getTime() + 604800000L));
        // The selected date starts equal to the begin date; the end computed above lies 604800000
        // ms = 7 × 24 × 3600 × 1000 after it.
        this.selectedDate = selectedBeginDate;

        LOG.debug("Query will done with [" + minDate + "] AIRAC in the past and with [" + maxDate
                + "] AIRAC in the future");

        if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
            LOG.debug("Calculated dates : ");
            LOG.debug(" -> beginDateTime [" + beginDate + "]");
            LOG.debug(" -> selectedBeginDateTime [" + selectedBeginDate + "] ");
            LOG.debug(" -> selectedDateTime [" + selectedDate + "] ");
            LOG.debug(" -> selectedEndDateTime [" + selectedEndDate + "] ");
            LOG.debug(" -> endDateTime [" + endDate + "] ");
        }

    }

}
