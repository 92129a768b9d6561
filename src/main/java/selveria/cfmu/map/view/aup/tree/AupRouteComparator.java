/*
 * Orders routes by business id so a route with a leading "U" sorts beside the same id without it.
 * Ids of the form letters, digits, optional letters or spaces are compared by letter prefix, then
 * by number, then by suffix. Any other pair falls back to plain string order.
 */
package selveria.cfmu.map.view.aup.tree;

import selveria.cfmu.map.model.route.IRoute;

import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AupRouteComparator implements Comparator<IRoute> {

    private static Pattern p = Pattern.compile("([A-Za-z]*)([0-9]+)([ A-Za-z]*)");

    public AupRouteComparator() {}

    @Override
    public int compare(IRoute o1, IRoute o2) {

        // upper routes ("U" prefix) sort next to their lower counterparts
        String string1 = o1.getBusinessId();
        if (string1.startsWith("U")) {
            // For example "UL612" becomes "L612 "; it shares prefix and number with "L612" and
            // sorts after it because its suffix " " follows the empty suffix.
            string1 = string1.substring(1) + " ";
        }
        String string2 = o2.getBusinessId();
        if (string2.startsWith("U")) {
            string2 = string2.substring(1) + " ";
        }

        // Both ids must match the whole pattern; if either does not, the plain string comparison
        // below is used.
        if (p.matcher(string1).matches() && p.matcher(string2).matches()) {
            Matcher m1 = p.matcher(string1);
            m1.find();
            Matcher m2 = p.matcher(string2);
            m2.find();

            if (m1.group(1).equals(m2.group(1))) {
                // The numbers are compared as values, so "A2" sorts before "A10" (2 - 10 = -8),
                // where plain string order would reverse them.
                int res = Integer.valueOf(m1.group(2)).intValue() - Integer.valueOf(m2.group(2)).intValue();
                if (res != 0) return res;
                if (m1.group(3) == null || m2.group(3) == null) return (m1.group(3) == null) ? (m2.group(3) == null) ? 0 : -1 : 1;
                else return m1.group(3).compareTo(m2.group(3));
            } else return m1.group(1).compareTo(m2.group(1));
        }

        // Used for ids outside the pattern, such as one containing a hyphen, and compares the
        // U-stripped strings.
        return string1.compareTo(string2);
    }

}
