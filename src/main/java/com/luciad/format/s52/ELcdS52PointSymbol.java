package com.luciad.format.s52;

/**
 * Java class for ELcdS52PointSymbol.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="ELcdS52PointSymbol">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="simplified"/>
 *     &lt;enumeration value="paperChart"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 *
 */
public enum ELcdS52PointSymbol {

    SIMPLIFIED("simplified"),
    /**
     * fromValue matches "paperChart" exactly; "PAPER_CHART" or "paperchart" throw
     * IllegalArgumentException.
     */
    PAPER_CHART("paperChart");
    private String valueText;

    ELcdS52PointSymbol(String aValue) {
        this.valueText = aValue;
    }

    public String value() {
        return valueText;
    }

    @Override
    public String toString() {
        return valueText.toString();
    }

    /**
     * Null passes through as null. The lookup scans values() linearly, which is cheap with two
     * constants.
     */
    public static ELcdS52PointSymbol fromValue(String aValue) {
        if (aValue == null) {
            return null;
        }
        for (ELcdS52PointSymbol c : ELcdS52PointSymbol.values()) {
            if (c.value().equals(aValue)) {
                return c;
            }
        }
        throw new IllegalArgumentException(aValue + " is not in the expected range of values as declared in the xsd.");
    }

    /**
     * Throws NullPointerException for a null argument.
     */
    public static String toValue(ELcdS52PointSymbol aValue) {
        return aValue.value();
    }

}
