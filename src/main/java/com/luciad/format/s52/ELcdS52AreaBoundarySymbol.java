package com.luciad.format.s52;

/**
 * Java class for ELcdS52AreaBoundarySymbol.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="ELcdS52AreaBoundarySymbol">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="plain"/>
 *     &lt;enumeration value="symbolized"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
public enum ELcdS52AreaBoundarySymbol {

    PLAIN("plain"),
    SYMBOLIZED("symbolized");
    private String valueText;

    ELcdS52AreaBoundarySymbol(String aValue) {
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
     * Maps a schema string back to its constant. Null returns null, and the match is exact and
     * case-sensitive, so "Plain" throws IllegalArgumentException.
     */
    public static ELcdS52AreaBoundarySymbol fromValue(String aValue) {
        if (aValue == null) {
            return null;
        }
        for (ELcdS52AreaBoundarySymbol c : ELcdS52AreaBoundarySymbol.values()) {
            if (c.value().equals(aValue)) {
                return c;
            }
        }
        throw new IllegalArgumentException(aValue + " is not in the expected range of values as declared in the xsd.");
    }

    /**
     * Unlike fromValue, this does not accept null: a null argument throws NullPointerException.
     */
    public static String toValue(ELcdS52AreaBoundarySymbol aValue) {
        return aValue.value();
    }

}
