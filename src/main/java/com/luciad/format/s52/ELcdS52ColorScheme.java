package com.luciad.format.s52;

/**
 * Java class for ELcdS52ColorScheme.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="ELcdS52ColorScheme">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="day"/>
 *     &lt;enumeration value="dusk"/>
 *     &lt;enumeration value="night"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 *
 */
public enum ELcdS52ColorScheme {

    DAY("day"),
    DUSK("dusk"),
    NIGHT("night");
    private String valueText;

    ELcdS52ColorScheme(String aValue) {
        valueText = aValue;
    }

    public String value() {
        return valueText;
    }

    @Override
    public String toString() {
        return valueText.toString();
    }

    /**
     * Null returns null. Any other string must equal a declared value exactly, so "Day" or " day"
     * throws IllegalArgumentException.
     */
    public static ELcdS52ColorScheme fromValue(String aValue) {
        if (aValue == null) {
            return null;
        }
        for (ELcdS52ColorScheme c : ELcdS52ColorScheme.values()) {
            if (c.value().equals(aValue)) {
                return c;
            }
        }
        throw new IllegalArgumentException(aValue + " is not in the expected range of values as declared in the xsd.");
    }

    /**
     * A null argument throws NullPointerException, so a fromValue/toValue round trip works only
     * for non-null constants.
     */
    public static String toValue(ELcdS52ColorScheme aValue) {
        return aValue.value();
    }

}
