package selveria.cfmu.chmi.util;

import java.util.Comparator;

/**
 * Stand-in for the air-traffic host's StringComparator: only the members the map plug-in calls.
 */
public class StringComparator implements Comparator<String> {

    @Override
    public int compare(String aFirst, String aSecond) {
        if (aFirst == null) {
            return aSecond == null ? 0 : -1;
        }
        if (aSecond == null) {
            return 1;
        }
        return aFirst.compareToIgnoreCase(aSecond);
    }
}
