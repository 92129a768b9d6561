package selveria.cfmu.cua.domain;

/**
 * Stand-in for the air-traffic host's DateAndHms: only the members the map plug-in calls.
 */
public class DateAndHms extends DateTime {

    private static final long serialVersionUID = 1L;

    public DateAndHms() {
    }

    public DateAndHms(long aTime) {
        super(aTime);
    }

    @Override
    public DateAndHms copy() {
        return new DateAndHms(getTime());
    }
}
