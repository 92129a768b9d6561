package selveria.cfmu.cua.domain;

import java.io.Serializable;
import java.util.Objects;

/**
 * Stand-in for the air-traffic host's Period: only the members the map plug-in calls.
 */
public class Period implements Serializable {

    private static final long serialVersionUID = 1L;

    private DateTime start;
    private DateTime end;

    public Period() {
    }

    public Period(DateTime aStart, DateTime aEnd) {
        start = aStart;
        end = aEnd;
    }

    public DateTime getStart() {
        return start;
    }

    public void setStart(DateTime aStart) {
        start = aStart;
    }

    public DateTime getEnd() {
        return end;
    }

    public void setEnd(DateTime aEnd) {
        end = aEnd;
    }

    public Period copy() {
        return new Period(start == null ? null : start.copy(), end == null ? null : end.copy());
    }

    @Override
    public boolean equals(Object aObject) {
        if (!(aObject instanceof Period)) {
            return false;
        }
        Period that = (Period) aObject;
        return Objects.equals(start, that.start) && Objects.equals(end, that.end);
    }

    @Override
    public int hashCode() {
        return Objects.hash(start, end);
    }

    @Override
    public String toString() {
        return "[" + start + " - " + end + "]";
    }
}
