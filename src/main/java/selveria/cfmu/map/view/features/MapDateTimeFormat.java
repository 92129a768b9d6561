/*
 * Extends a date-time format so that placeholder strings of all nines and all zeros round-trip
 * through four fixed patterns. preParse replaces a placeholder with a concrete date before the
 * base class parses it. postFormat turns those same dates back into placeholders after formatting,
 * so 2999/12/31 00:00:00 displays as 9999/99/99 99:99:99 and 1970/01/01 00:00:00 as zeros. Other
 * patterns and strings pass through unchanged.
 */
package selveria.cfmu.map.view.features;

import selveria.cfmu.chmi.format.DateTimeFormat;

public class MapDateTimeFormat extends DateTimeFormat {
    private static final long serialVersionUID = -6767274568562195758L;

    public MapDateTimeFormat(String pattern) {
        super(pattern);
    }

    /**
     * @see selveria.cfmu.chmi.format.DateTimeFormat#preParse(java.lang.String, int)
     */
    protected String preParse(String string, int pos) {
        // Only the text from pos onward is compared, and the prefix before pos is kept as is. For
        // example, with pos 0 and pattern yyyy/MM/dd, "9999/99/99" becomes "2999/12/31".
        StringBuffer alreadyValidated = new StringBuffer(string.substring(0, pos));
        StringBuffer toBeValidated = new StringBuffer(string.substring(pos));
        // Matching is exact on both sides: the current pattern must equal one of the four
        // literals, and the remaining text must equal the whole placeholder, so partly typed or
        // padded input is not replaced.
        if (getCurrentPattern().equals("yyyy/MM/dd HH:mm:ss") && toBeValidated.toString().equals("9999/99/99 99:99:99")) {
            return alreadyValidated.append("2999/12/31 00:00:00").toString();
        }
        else if (getCurrentPattern().equals("yyyy/MM/dd HH:mm") && toBeValidated.toString().equals("9999/99/99 99:99")) {
            return alreadyValidated.append("2999/12/31 00:00").toString();
        }
        else if (getCurrentPattern().equals("yyyy/MM/dd") && toBeValidated.toString().equals("9999/99/99")) {
            return alreadyValidated.append("2999/12/31").toString();
        }
        else if (getCurrentPattern().equals("dd/MM/yyyy") && toBeValidated.toString().equals("99/99/9999")) {
            return alreadyValidated.append("31/12/2999").toString();
        }
        else if (getCurrentPattern().equals("yyyy/MM/dd HH:mm:ss") && toBeValidated.toString().equals("0000/00/00 00:00:00")) {
            return alreadyValidated.append("1970/01/01 00:00:00").toString();
        }
        else if (getCurrentPattern().equals("yyyy/MM/dd HH:mm") && toBeValidated.toString().equals("0000/00/00 00:00")) {
            return alreadyValidated.append("1970/01/01 00:00").toString();
        }
        else if (getCurrentPattern().equals("yyyy/MM/dd") && toBeValidated.toString().equals("0000/00/00")) {
            return alreadyValidated.append("1970/01/01").toString();
        }
        else if (getCurrentPattern().equals("dd/MM/yyyy") && toBeValidated.toString().equals("00/00/0000")) {
            return alreadyValidated.append("01/01/1970").toString();
        }
        else return string;
    }

    /**
     * @see selveria.cfmu.chmi.format.DateTimeFormat#postFormat(java.lang.String)
     */
    protected String postFormat(String string) {
        // Mirrors preParse: each date tested here is exactly the one preParse produces, so
        // formatting and then parsing gives back the same placeholder text. The same day with a
        // non-midnight time is printed normally.
        if (getCurrentPattern().equals("yyyy/MM/dd HH:mm:ss") && string.equals("2999/12/31 00:00:00")) {
            return "9999/99/99 99:99:99";
        }
        else if (getCurrentPattern().equals("yyyy/MM/dd HH:mm") && string.equals("2999/12/31 00:00")) {
            return "9999/99/99 99:99";
        }
        else if (getCurrentPattern().equals("yyyy/MM/dd") && string.equals("2999/12/31")) {
            return "9999/99/99";
        }
        else if (getCurrentPattern().equals("dd/MM/yyyy") && string.equals("31/12/2999")) {
            return "99/99/9999";
        }
        else if (getCurrentPattern().equals("yyyy/MM/dd HH:mm:ss") && string.equals("1970/01/01 00:00:00")) {
            return "0000/00/00 00:00:00";
        }
        else if (getCurrentPattern().equals("yyyy/MM/dd HH:mm") && string.equals("1970/01/01 00:00")) {
            return "0000/00/00 00:00";
        }
        else if (getCurrentPattern().equals("yyyy/MM/dd") && string.equals("1970/01/01")) {
            return "0000/00/00";
        }
        else if (getCurrentPattern().equals("dd/MM/yyyy") && string.equals("01/01/1970")) {
            return "00/00/0000";
        }
        else return string;
    }
    

}
